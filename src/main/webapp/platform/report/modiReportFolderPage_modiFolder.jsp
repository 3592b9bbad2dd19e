<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit report folder</title></head><body>
<h1>Edit report folder</h1>
<%@ include file="/common/messages.jsp"%>
<form action="updateReportFolder.action" method="post">
<input type="hidden" name="reportfolderid" value="<s:property value="reportfolderid"/>"/>
<%@ include file="folder_form.jspf"%>
<button type="submit">Save</button>
</form>
</body></html>
