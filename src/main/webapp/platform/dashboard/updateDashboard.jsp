<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Dashboard</title></head><body>
<h1>Dashboard</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="trunDashboardListUrl" escapeHtml="false"/></p>
<h2><s:property value="dashboardName"/></h2>
<p><s:property value="mes"/></p>
<s:property value="scriptCode" escapeHtml="false"/>
<p><a href="editDashboard.action?dashboardId=<s:property value="dashboardDetail[0].id"/>">Edit</a>
| <a href="deleteDashboard.action?dashboardId=<s:property value="dashboardDetail[0].id"/>">Delete</a>
| <a href="dashboardList.action?dashboardFolder=<s:property value="dashboardFolder"/>">Dashboards</a></p>
</body></html>
