<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Reminders</title></head><body>
<h1>Reminders</h1>
<%@ include file="/common/messages.jsp"%>
<form action="task.action" method="post"><input type="hidden" name="m" value="notice"/>
<table border="1"><tr><th>Dismiss</th><th>Subject</th><th>Reminder</th></tr>
<s:iterator value="objlist"><tr><td><input type="checkbox" name="checkedid" value="${id}"/></td><td><a href="task.action?m=view&amp;id=${id}"><s:property value="subject"/></a></td><td><s:property value="remindertime"/></td></tr></s:iterator></table>
<button type="submit">Dismiss</button></form>
</body></html>
