<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New workflow rule</title></head><body>
<h1>New workflow rule: object</h1>
<%@ include file="/common/messages.jsp"%>
<form action="newWorkflow.action" method="post">
<select name="targetobjectid"><s:iterator value="targetobjectmap"><option value="<s:property value="key"/>"><s:property value="value"/></option></s:iterator></select>
<button type="submit">Next</button></form>
<p><a href="listworkflows.action">Workflow rules</a></p>
</body></html>
