<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Assign users</title></head><body>
<h1>Assign users to <s:property value="rolename"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="role.action" method="post"><input type="hidden" name="m" value="saveassign"/>
<input type="hidden" name="roleid" value="<s:property value="roleid"/>"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
Users in this role (ids, comma-separated): <input type="text" name="id" size="60" value="<s:iterator value="ulist" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/>
<table border="1"><tr><th>User id</th><th>User</th><th>Current role</th><th>Active</th></tr>
<s:iterator value="list"><tr><td><s:property value="userid"/></td><td><s:property value="username"/></td><td><s:property value="roleid"/></td><td><s:property value="isusing"/></td></tr></s:iterator>
</table>
Role given to users taken out of this role: <select name="selectRoleid"><option value="">--</option>
<s:iterator value="rlist"><option value="<s:property value="roleid"/>"><s:property value="rolename"/></option></s:iterator></select>
<input type="submit" value="Save"/></form>
</body></html>
