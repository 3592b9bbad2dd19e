<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Announcement</title></head><body>
<h1><s:property value="board.subject"/></h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Subject</td><td><s:property value="board.subject"/></td></tr>
<tr><td>Content</td><td><s:property value="board.callboardcontent"/></td></tr>
<tr><td>Active</td><td><s:property value="board.isactive"/></td></tr>
</table>
<p><a href="callboard.action?m=edit&amp;id=<s:property value="board.id"/>">Edit</a> | <a href="callboard.action?m=delete&amp;id=<s:property value="board.id"/>">Delete</a> | <a href="callboard.action">Announcements</a></p>
</body></html>
