<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Task</title></head><body>
<h1>Task</h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Subject</td><td><s:property value="obj.subject"/></td></tr>
<tr><td>Object</td><td><s:property value="obj.targetObject"/></td></tr>
<tr><td>Assigned to</td><td><s:property value="obj.ownertype"/> <s:property value="obj.ownid"/></td></tr>
<tr><td>Due date</td><td><s:property value="obj.relatedDateField"/> + <s:property value="obj.increasedays"/></td></tr>
<tr><td>Status</td><td><s:property value="obj.status"/></td></tr>
<tr><td>Priority</td><td><s:property value="obj.priority"/></td></tr>
<tr><td>Comments</td><td><s:property value="obj.comments"/></td></tr>
</table>
<p><a href="taskactionedit.action?objid=<s:property value="obj.id"/>">Edit</a> <a href="deletetask.action?objid=<s:property value="obj.id"/>">Delete</a> <a href="taskactionlist.action">Task actions</a></p>
</body></html>
