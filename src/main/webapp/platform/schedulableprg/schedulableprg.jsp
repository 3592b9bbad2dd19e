<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Scheduled programs</title></head><body>
<h1>Scheduled programs</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="schedulableprg.action?m=new">Schedule a program</a></p>
<table border="1"><tr><th>Name</th><th>Program</th><th>Frequency</th><th>Time</th><th>Start</th><th>End</th><th></th></tr>
<s:iterator value="scheduleprgs"><tr><td><s:property value="name"/></td><td><s:property value="prgid"/></td><td><s:property value="frequency"/></td><td><s:property value="executetime"/></td>
<td><s:date name="startdate" format="yyyy-MM-dd"/></td><td><s:date name="enddate" format="yyyy-MM-dd"/></td>
<td><a href="schedulableprg.action?m=edit&amp;scheduleId=<s:property value="id"/>">Edit</a> | <a href="schedulableprg.action?m=delete&amp;scheduleId=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
