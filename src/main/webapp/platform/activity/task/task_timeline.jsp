<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Calendar</title></head><body>
<h1>Calendar (timeline)</h1>
<%@ include file="/common/messages.jsp"%>
<form action="task.action"><input type="hidden" name="m" value="timeline"/>View: <select name="calendarview"><option value="day">day</option><option value="week">week</option><option value="month">month</option></select> Date: <input type="text" name="calendardate"/><button type="submit">Show</button></form>
<p>Users: <s:property value="usersJson"/></p>
<p>Items: <s:property value="jsonmsg"/></p>
</body></html>
