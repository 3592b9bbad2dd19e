<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Field update</title></head><body>
<h1>Field update</h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Name</td><td><s:property value="obj.name"/></td></tr>
<tr><td>Object</td><td><s:property value="obj.targetObject"/></td></tr>
<tr><td>Field</td><td><s:property value="fieldname"/> (<s:property value="fieldtype"/>)</td></tr>
<tr><td>Operation</td><td><s:property value="obj.operate"/></td></tr>
<tr><td>Value</td><td><s:property value="obj.fieldValue"/></td></tr>
<tr><td>Description</td><td><s:property value="obj.description"/></td></tr>
</table>
<p><a href="editfieldupdate.action?objid=<s:property value="obj.id"/>">Edit</a> <a href="deletefieldupdate.action?objid=<s:property value="obj.id"/>">Delete</a>
<a href="fieldupdateactionlist.action">Field updates</a></p>
</body></html>
