<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Task actions</title></head><body>
<h1>Task actions</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="taskactionselectobj.action">New task</a></p>
<table border="1"><tr><th>Subject</th><th>Object</th><th>Assigned to</th><th>Due (days)</th><th>Status</th><th></th></tr>
<s:iterator value="objlist"><tr><td><a href="taskactiondetail.action?objid=<s:property value="id"/>"><s:property value="subject"/></a></td>
<td><s:property value="targetObject"/></td><td><s:property value="ownername"/></td><td><s:property value="increasedays"/></td><td><s:property value="status"/></td>
<td><a href="taskactionedit.action?objid=<s:property value="id"/>">Edit</a> <a href="deletetask.action?objid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
