<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>SMS alerts</title></head><body>
<h1>Edit: SMS alerts</h1>
<%@ include file="/common/messages.jsp"%>
<form action="smsactionsaveedit.action" method="post"><input type="hidden" name="obj.id" value="<s:property value="obj.id"/>"/>
<input type="hidden" name="obj.targetObjectId" value="<s:property value="obj.targetObjectId"/>"/><input type="hidden" name="obj.targetObject" value="<s:property value="obj.targetObject"/>"/>
<%@ include file="form.jspf"%>
<button type="submit">Save</button></form>
</body></html>
