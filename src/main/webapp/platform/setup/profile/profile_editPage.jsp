<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit profile</title></head><body>
<h1>Edit profile <s:property value="obj.profilename"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="profile.action" method="post"><input type="hidden" name="m" value="saveProfile"/>
<input type="hidden" name="id" value="<s:property value="obj.id"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="obj.profilename" value="<s:property value="obj.profilename"/>"/></td></tr>
<tr><td>Description</td><td><input type="text" name="obj.description" value="<s:property value="obj.description"/>"/></td></tr>
</table>
<h2>Apps (enabled, default)</h2><table border="1"><s:property value="appInfo" escapeHtml="false"/></table>
<h2>Tabs</h2><table border="1"><s:property value="stdTabInfo" escapeHtml="false"/><s:property value="custTabInfo" escapeHtml="false"/></table>
<h2>Administrative permissions</h2><table border="1"><s:property value="managePermission" escapeHtml="false"/></table>
<h2>User permissions</h2><table border="1"><s:property value="userPermission" escapeHtml="false"/></table>
<h2>Object permissions (read, create, edit, delete, view all, modify all)</h2><table border="1"><s:property value="stdObjPermissionInfo" escapeHtml="false"/><s:property value="custObjPermissionInfo" escapeHtml="false"/></table>
<input type="submit" value="Save"/></form>
<p><a href="profile.action?m=detailInfo&amp;id=<s:property value="obj.id"/>">Cancel</a></p>
</body></html>
