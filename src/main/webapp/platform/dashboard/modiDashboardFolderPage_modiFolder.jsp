<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit dashboard folder</title></head><body>
<h1>Edit dashboard folder</h1>
<%@ include file="/common/messages.jsp"%>
<form action="updateDashboardFolder.action" method="post">
<input type="hidden" name="dashboardfolderid" value="<s:property value="dashboardFolder"/>"/>
<%@ include file="folder_form.jspf"%>
<button type="submit">Save</button>
</form>
</body></html>
