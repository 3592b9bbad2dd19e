<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>My tasks</title></head><body>
<h1>My tasks</h1>
<p><a href="task.action?m=queryTaskList&amp;condition=today">Today</a> <a href="task.action?m=queryTaskList&amp;condition=future">Coming</a> <a href="task.action?m=queryTaskList&amp;condition=postunsolve">Overdue</a> <a href="task.action?m=queryTaskList&amp;condition=unsolve">All open</a></p>
<table border="1"><tr><th>Subject</th><th>Due</th><th>Status</th></tr>
<s:iterator value="tasklist"><tr><td><a href="task.action?m=view&amp;id=${id}"><s:property value="subject"/></a></td><td><s:property value="expireDate"/></td><td><s:property value="status"/></td></tr></s:iterator></table>
</body></html>
