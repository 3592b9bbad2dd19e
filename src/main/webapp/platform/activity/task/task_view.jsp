<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Task / event</title></head><body>
<h1><s:property value="obj.subject"/></h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Type</td><td><s:if test="obj.isTask=='0'">Event</s:if><s:else>Task</s:else></td></tr>
<tr><td>Assigned to</td><td><s:property value="obj.belongname"/></td></tr>
<tr><td>Name</td><td><s:property value="obj.whoname"/></td></tr>
<tr><td>Related to</td><td><s:property value="obj.relatename"/></td></tr>
<tr><td>Due date</td><td><s:date name="obj.expireDate" format="yyyy-MM-dd"/></td></tr>
<tr><td>Start</td><td><s:date name="obj.begintime" format="yyyy-MM-dd HH:mm"/></td></tr>
<tr><td>End</td><td><s:date name="obj.endtime" format="yyyy-MM-dd HH:mm"/></td></tr>
<tr><td>Status</td><td><s:property value="obj.status"/></td></tr>
<tr><td>Comments</td><td><s:property value="obj.remark" escapeHtml="false"/></td></tr>
</table>
<p><a href="task.action?m=edit&amp;id=<s:property value="obj.id"/>">Edit</a> | <a href="task.action?m=delete&amp;id=<s:property value="obj.id"/>">Delete</a> | <a href="task.action">Calendar</a></p>
</body></html>
