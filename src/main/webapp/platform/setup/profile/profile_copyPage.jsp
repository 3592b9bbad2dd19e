<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New profile</title></head><body>
<h1><s:if test="newFlag == 'isCopy'">Clone profile <s:property value="obj.profilename"/></s:if><s:else>New profile</s:else></h1>
<%@ include file="/common/messages.jsp"%>
<form action="profile.action" method="post"><input type="hidden" name="m" value="newProfile"/>
<table>
<tr><td>Existing profile id</td><td><input type="text" name="copyFromId" value="<s:property value="obj.id"/>"/> <a href="profile.action?m=popup" target="_blank">choose</a></td></tr>
<tr><td>Profile name *</td><td><input type="text" name="newProfileName"/></td></tr>
</table>
<input type="submit" value="Save"/></form>
<p><a href="profile.action?m=listPage">Profiles</a></p>
</body></html>
