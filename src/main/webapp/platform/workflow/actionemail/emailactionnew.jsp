<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>E-mail alerts</title></head><body>
<h1>New: E-mail alerts</h1>
<%@ include file="/common/messages.jsp"%>
<form action="emailactionsavenew.action" method="post"><%@ include file="form.jspf"%>
<button type="submit">Save</button></form>
</body></html>
