<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Change report</title></head><body>
<h1>Change report</h1>
<%@ include file="/common/messages.jsp"%>
<p>Report <s:property value="reportName"/> (<s:property value="reportType"/>)</p>
<form action="reportModSetWizard.action" method="post"><input type="hidden" name="currentStage" value="0"/><button type="submit">Start</button></form>
</body></html>
