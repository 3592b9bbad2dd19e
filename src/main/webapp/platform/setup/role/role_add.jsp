<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New role</title></head><body>
<h1>New role</h1>
<%@ include file="/common/messages.jsp"%>
<form action="role.action" method="post"><input type="hidden" name="m" value="save"/>
<table>
<tr><td>Name *</td><td><input type="text" name="rolename"/></td></tr>
<tr><td>Reports to</td><td><select name="parentid"><option value="">--</option>
<s:iterator value="flist"><option value="<s:property value="roleid"/>" <s:if test="roleid == role.roleid">selected</s:if>><s:property value="rolename"/></option></s:iterator></select></td></tr>
</table>
<button type="submit" name="ret" value="">Save</button> <button type="submit" name="ret" value="add">Save &amp; new</button>
</form>
<p><a href="role.action">Roles</a></p>
</body></html>
