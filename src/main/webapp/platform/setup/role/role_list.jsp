<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Roles</title></head><body>
<h1>Roles</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="role.action?m=add">New role</a> | <a href="role.action?display=tree">Tree</a></p>
<table border="1"><tr><th>Role</th><th>Level</th><th></th></tr>
<s:iterator value="list"><tr><td><a href="role.action?m=view&amp;objid=<s:property value="id"/>"><s:property value="rolename"/></a></td><td><s:property value="currentlevel"/></td>
<td><a href="role.action?m=edit&amp;objid=<s:property value="id"/>">Edit</a> | <a href="role.action?m=assign&amp;objid=<s:property value="id"/>">Assign users</a> | <a href="role.action?m=delete&amp;objid=<s:property value="roleid"/>&amp;display=list">Delete</a></td></tr></s:iterator>
</table>
</body></html>
