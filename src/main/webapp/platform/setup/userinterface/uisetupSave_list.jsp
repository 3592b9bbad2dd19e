<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>User interface</title></head><body>
<h1>User interface</h1>
<%@ include file="/common/messages.jsp"%>
<form action="uisetupSave.action" method="post">
<table>
<tr><td>Inline editing</td><td><select name="uiSetup.inlineedit"><option value="true">on</option><option value="false" <s:if test="uiSetup.inlineedit == 'false'">selected</s:if>>off</option></select></td></tr>
<tr><td>Hover details</td><td><select name="uiSetup.enableHoverDetails"><option value="true">on</option><option value="false" <s:if test="uiSetup.enableHoverDetails == 'false'">selected</s:if>>off</option></select></td></tr>
<tr><td>Related lists</td><td><select name="uiSetup.relatedList"><option value="true">on</option><option value="false" <s:if test="uiSetup.relatedList == 'false'">selected</s:if>>off</option></select></td></tr>
<tr><td>New approval</td><td><select name="uiSetup.isActiveNewApproval"><option value="true">on</option><option value="false" <s:if test="uiSetup.isActiveNewApproval == 'false'">selected</s:if>>off</option></select></td></tr>
<tr><td>Show all chatter</td><td><input type="text" name="uiSetup.chattershowall" value="<s:property value="uiSetup.chattershowall"/>"/></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
