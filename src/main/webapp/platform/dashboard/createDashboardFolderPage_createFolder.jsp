<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New dashboard folder</title></head><body>
<h1>New dashboard folder</h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveDashboardFolder.action" method="post">
<%@ include file="folder_form.jspf"%>
<button type="submit">Save</button>
</form>
</body></html>
