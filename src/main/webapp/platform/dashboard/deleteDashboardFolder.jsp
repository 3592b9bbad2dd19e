<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Folder deleted</title></head><body>
<h1>Folder deleted</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="queryDashboardFolderList.action">Folders</a> | <a href="dashboardList.action">Dashboards</a></p>
</body></html>
