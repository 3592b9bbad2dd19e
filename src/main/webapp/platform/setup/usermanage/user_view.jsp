<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>User</title></head><body>
<h1>User <s:property value="user.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><td>Name</td><td><s:property value="user.name"/></td></tr>
<tr><td>Alias</td><td><s:property value="user.alias"/></td></tr>
<tr><td>E-mail</td><td><s:property value="user.email"/></td></tr>
<tr><td>Login name</td><td><s:property value="user.loginName"/></td></tr>
<tr><td>Profile</td><td><s:property value="user.profileId"/></td></tr>
<tr><td>Role</td><td><s:property value="user.role"/></td></tr>
<tr><td>Manager</td><td><s:property value="user.manager"/></td></tr>
<tr><td>Title</td><td><s:property value="user.title"/></td></tr>
<tr><td>Department</td><td><s:property value="user.department"/></td></tr>
<tr><td>Phone</td><td><s:property value="user.phone"/></td></tr>
<tr><td>Mobile</td><td><s:property value="user.mobile"/></td></tr>
<tr><td>Language</td><td><s:property value="user.languageLocaleKey"/></td></tr>
<tr><td>Active</td><td><s:property value="user.isusing"/></td></tr>
<tr><td>Locked</td><td><s:property value="user.islocked"/></td></tr>
<s:iterator value="fields"><tr><td><s:property value="label"/></td><td><s:property value="data[name]"/></td></tr></s:iterator>
</table>
<p><a href="user.action?m=edit&amp;objid=<s:property value="user.id"/>">Edit</a>
| <a href="user.action?m=resetpw&amp;checkedid=<s:property value="user.id"/>">Reset password</a>
<s:if test="user.islocked"> | <a href="user.action?m=unlocked&amp;objid=<s:property value="user.id"/>">Unlock</a></s:if>
| <a href="user.action?m=query">Users</a></p>
<s:if test="listmap != null"><h2>Quotas</h2><table border="1"><s:iterator value="listmap"><tr><s:iterator><td><s:property value="key"/>=<s:property value="value"/></td></s:iterator></tr></s:iterator></table></s:if>
</body></html>
