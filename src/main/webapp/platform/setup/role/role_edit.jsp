<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit role</title></head><body>
<h1>Edit role <s:property value="role.rolename"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="role.action" method="post"><input type="hidden" name="m" value="editsave"/>
<input type="hidden" name="objid" value="<s:property value="role.id"/>"/>
<input type="hidden" name="role.id" value="<s:property value="role.id"/>"/>
<input type="hidden" name="role.roleid" value="<s:property value="role.roleid"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="role.rolename" value="<s:property value="role.rolename"/>"/></td></tr>
<tr><td>Reports to</td><td><select name="role.parentroleId"><option value="<s:property value="role.roleid"/>">--</option>
<s:iterator value="flist"><option value="<s:property value="roleid"/>"><s:property value="rolename"/></option></s:iterator></select></td></tr>
</table>
<button type="submit" name="ret" value="">Save</button> <button type="submit" name="ret" value="add">Save &amp; new</button>
</form>
</body></html>
