<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Profile</title></head><body>
<h1>Profile <s:property value="obj.profilename"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><td>Name</td><td><s:property value="obj.profilename"/></td></tr>
<tr><td>Description</td><td><s:property value="obj.description"/></td></tr>
<tr><td>Custom</td><td><s:property value="obj.isCustom"/></td></tr>
</table>
<p><a href="profile.action?m=editProfile&amp;id=<s:property value="obj.id"/>">Edit</a>
| <a href="profile.action?m=copyProfile&amp;type=copy&amp;id=<s:property value="obj.id"/>">Clone</a>
| <a href="profile.action?m=delProfile&amp;id=<s:property value="obj.id"/>">Delete</a>
| <a href="profile.action?m=listPage">Profiles</a></p>
<h2>Apps</h2><table border="1"><s:property value="appInfo" escapeHtml="false"/></table>
<h2>Tabs</h2><table border="1"><s:property value="stdTabInfo" escapeHtml="false"/><s:property value="custTabInfo" escapeHtml="false"/></table>
<h2>Administrative permissions</h2><table border="1"><s:property value="managePermission" escapeHtml="false"/></table>
<h2>User permissions</h2><table border="1"><s:property value="userPermission" escapeHtml="false"/></table>
<h2>Object permissions (read, create, edit, delete, view all, modify all)</h2><table border="1"><s:property value="stdObjPermissionInfo" escapeHtml="false"/><s:property value="custObjPermissionInfo" escapeHtml="false"/></table>
<h2>Field-level security</h2><table border="1"><s:property value="stdFieldSetup" escapeHtml="false"/><s:property value="custFieldSetup" escapeHtml="false"/></table>
<h2>Record types</h2><table border="1"><s:property value="stdRecordTypeSetup" escapeHtml="false"/><s:property value="custRecordTypeSetup" escapeHtml="false"/></table>
<h2>Login IP ranges</h2>
<p><a href="profile.action?m=getIPListBypid&amp;pid=<s:property value="obj.id"/>">IP ranges (JSON)</a>
| <a href="newLoginIP.action?pid=<s:property value="obj.id"/>">New IP range</a></p>
<h2>Login hours</h2>
<p><a href="profile.action?m=getTimeListBypid&amp;pid=<s:property value="obj.id"/>">Login hours (JSON)</a>
| <a href="newLoginDayTime.action?pid=<s:property value="obj.id"/>">Edit login hours</a></p>
</body></html>
