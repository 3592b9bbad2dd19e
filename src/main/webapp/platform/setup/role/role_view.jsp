<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Role</title></head><body>
<h1>Role <s:property value="role.rolename"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><td>Name</td><td><s:property value="role.rolename"/></td></tr>
<tr><td>Role id</td><td><s:property value="role.roleid"/></td></tr>
<tr><td>Level</td><td><s:property value="role.currentlevel"/></td></tr>
</table>
<p><a href="role.action?m=edit&amp;objid=<s:property value="role.id"/>">Edit</a>
| <a href="role.action?m=assign&amp;objid=<s:property value="role.id"/>">Assign users</a>
| <a href="role.action?m=delete&amp;objid=<s:property value="role.roleid"/>">Delete</a>
| <a href="getUserByAjax.action?id=<s:property value="role.roleid"/>&amp;start=0&amp;limit=20">Users in this role (JSON)</a>
| <a href="role.action">Roles</a></p>
</body></html>
