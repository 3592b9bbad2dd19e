<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Announcement</title></head><body>
<h1><s:if test="board == null">New announcement</s:if><s:else>Edit announcement</s:else></h1>
<%@ include file="/common/messages.jsp"%>
<form action="callboard.action" method="post"><input type="hidden" name="m" value="save"/><input type="hidden" name="board.id" value="<s:property value="board.id"/>"/>
<table>
<tr><td>Subject *</td><td><input type="text" name="board.subject" value="<s:property value="board.subject"/>"/></td></tr>
<tr><td>Content</td><td><textarea name="board.callboardcontent" rows="6" cols="60"><s:property value="board.callboardcontent"/></textarea></td></tr>
<tr><td>Active</td><td><select name="board.isactive"><option value="true" <s:if test="board.isactive == 'true'">selected</s:if>>yes</option><option value="false" <s:if test="board.isactive != 'true'">selected</s:if>>no</option></select></td></tr>
</table>
<input type="submit" value="Save"/></form>
<p><a href="callboard.action">Announcements</a></p>
</body></html>
