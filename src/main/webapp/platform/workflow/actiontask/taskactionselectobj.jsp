<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New task</title></head><body>
<h1>New task: object</h1>
<%@ include file="/common/messages.jsp"%>
<form action="taskactionnew.action" method="post">
<select name="targetobjectid"><s:iterator value="targetobjectmap"><option value="<s:property value="key"/>"><s:property value="value"/></option></s:iterator></select>
<button type="submit">Next</button></form>
<p><a href="taskactionlist.action">Task actions</a></p>
</body></html>
