<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sharing</title></head><body>
<h1>Sharing of <s:property value="recordName"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="sharerule.action?m=customObjectSharingEdit&amp;parentId=<s:property value="parentId"/>&amp;rtnURL=<s:property value="rtnURL"/>">Add</a>
| <a href="sharerule.action?m=sharingBlowout&amp;parentId=<s:property value="parentId"/>">Expand list</a></p>
<table border="1"><tr><th>Name</th><th>Access</th><th>Reason</th><th></th></tr>
<s:iterator value="objlist"><tr><td><s:property value="name"/></td><td><s:property value="accessLevel"/><s:property value="accesslevel"/></td><td><s:property value="reason"/></td>
<td><a href="sharerule.action?m=customObjectSharingEdit&amp;parentId=<s:property value="parentId"/>&amp;id=<s:property value="id"/>">Edit</a> | <a href="sharerule.action?m=customObjectSharingDelete&amp;parentId=<s:property value="parentId"/>&amp;id=<s:property value="id"/>&amp;rtnURL=sharerule.action%3Fm%3DcustomObjectSharingDetail%26parentId%3D<s:property value="parentId"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
