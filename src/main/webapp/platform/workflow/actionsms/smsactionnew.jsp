<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>SMS alerts</title></head><body>
<h1>New: SMS alerts</h1>
<%@ include file="/common/messages.jsp"%>
<form action="smsactionsavenew.action" method="post"><%@ include file="form.jspf"%>
<button type="submit">Save</button></form>
</body></html>
