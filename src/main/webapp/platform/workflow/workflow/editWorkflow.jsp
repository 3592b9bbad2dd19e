<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit workflow rule</title></head><body>
<h1>Edit workflow rule</h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveWorkflow.action" method="post">
<input type="hidden" name="objid" value="<s:property value="obj.id"/>"/><input type="hidden" name="retURL" value="detailWorkflow.action?objid=<s:property value="obj.id"/>"/>
<%@ include file="form.jspf"%>
<button type="submit">Save</button></form>
<p><a href="detailWorkflow.action?objid=<s:property value="obj.id"/>">Back</a></p>
</body></html>
