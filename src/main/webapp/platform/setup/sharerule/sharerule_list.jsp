<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sharing settings</title></head><body>
<h1>Organization-wide defaults</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="sharerule.action?m=editobj">Edit</a></p>
<table border="1"><tr><th>Object</th><th>Default access (0 private, 1 read, 2 read/write, 3 controlled by parent)</th><th>Grant access using hierarchies</th><th></th></tr>
<s:iterator value="objlist"><tr><td><s:property value="label"/></td><td><s:property value="accessable"/></td><td><s:property value="hierarchies"/></td>
<td><a href="sharerule.action?m=toinsert&amp;objid=<s:property value="id"/>&amp;rtnURL=sharerule.action%3Fm%3Dquery">New sharing rule</a> | <a href="sharerule.action?m=recalculate&amp;id=<s:property value="id"/>">Recalculate</a></td></tr></s:iterator>
</table>
<h1>Sharing rules</h1>
<table border="1"><tr><th>Object</th><th>Records of</th><th>Shared with</th><th>Access</th><th></th></tr>
<s:iterator value="list"><tr><td><s:property value="targetObjectId"/></td><td><s:property value="from"/></td><td><s:property value="to"/></td><td><s:property value="accesslevel"/></td>
<td><a href="sharerule.action?m=toupdate&amp;id=<s:property value="id"/>&amp;rtnURL=sharerule.action%3Fm%3Dquery">Edit</a> | <a href="sharerule.action?m=delete&amp;id=<s:property value="id"/>&amp;rtnURL=sharerule.action%3Fm%3Dquery">Delete</a></td></tr></s:iterator>
</table>
</body></html>
