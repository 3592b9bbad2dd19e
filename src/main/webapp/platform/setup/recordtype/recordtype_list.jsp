<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Record types</title></head><body>
<h1>Record types of <s:property value="object.label"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="recordtype.action?m=newpage&amp;objid=<s:property value="objid"/>">New</a>
| <a href="recordtype.action?m=sort&amp;objid=<s:property value="objid"/>">Sort</a>
| <a href="recordtype.action?m=profilelayout&amp;objid=<s:property value="objid"/>">Page layout assignment</a>
| <a href="recordtype.action?m=deletedObjList&amp;objid=<s:property value="objid"/>">Deleted</a></p>
<table border="1"><tr><th>Name</th><th>Description</th><th>Active</th><th>Action</th></tr>
<s:iterator value="recordtypes"><tr><td><a href="recordtype.action?m=detail&amp;objid=<s:property value="relatedObject"/>&amp;id=<s:property value="id"/>"><s:property value="name"/></a></td>
<td><s:property value="description"/></td><td><s:property value="isenable"/></td>
<td><a href="recordtype.action?m=modifypage&amp;objid=<s:property value="relatedObject"/>&amp;id=<s:property value="id"/>">Edit</a>
| <a href="recordtype.action?m=validDelete&amp;objid=<s:property value="relatedObject"/>&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator></table>
</body></html>
