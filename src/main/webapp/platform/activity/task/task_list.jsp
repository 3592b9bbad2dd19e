<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Calendar</title></head><body>
<h1>Calendar <s:property value="belongtoname"/> <s:property value="today"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="task.action?m=toadd">New task or event</a> | <a href="task.action?person=one&amp;timeline=month">Month</a> | <a href="task.action?m=queryTaskList&amp;condition=unsolve">Open tasks</a> | <a href="task.action?m=notice">Reminders</a></p>
<h2>Events</h2><table border="1"><tr><th>Subject</th><th>Start</th><th>End</th></tr>
<s:iterator value="eventList"><tr><td><s:property value="subject"/></td><td><s:property value="begintime"/></td><td><s:property value="endtime"/></td></tr></s:iterator></table>
<h2>Tasks</h2><table border="1"><tr><th>Subject</th><th>Due</th><th>Status</th></tr>
<s:iterator value="taskList"><tr><td><s:property value="subject"/></td><td><s:property value="expireDate"/></td><td><s:property value="status"/></td></tr></s:iterator></table>
<p>Page <s:property value="pagenum"/> of <s:property value="pagecount"/>: <a href="task.action?person=many&amp;pagenum=<s:property value="beforepage"/>">previous</a> <a href="task.action?person=many&amp;pagenum=<s:property value="nextpage"/>">next</a></p>
</body></html>
