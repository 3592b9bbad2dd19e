<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit dashboard</title></head><body>
<h1>Edit dashboard</h1>
<%@ include file="/common/messages.jsp"%>
<form action="updateDashboard.action" method="post">
<input type="hidden" name="dashboardId" value="<s:property value="dashboardList[0].id"/>"/>
<%@ include file="dashboard_form.jspf"%>
<button type="submit">Save</button>
</form>
<h2>Current components</h2>
<s:property value="scriptCode" escapeHtml="false"/>
</body></html>
