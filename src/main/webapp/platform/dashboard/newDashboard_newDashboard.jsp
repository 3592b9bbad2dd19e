<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New dashboard</title></head><body>
<h1>New dashboard</h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveDashboard.action" method="post">
<%@ include file="dashboard_form.jspf"%>
<button type="submit">Save</button>
</form>
</body></html>
