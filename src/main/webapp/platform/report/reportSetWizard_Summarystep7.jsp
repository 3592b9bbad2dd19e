<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Report wizard</title></head><body>
<h1>Report wizard</h1>
<%@ include file="/common/messages.jsp"%>
<form action="reportSetWizard.action" method="post">
<%@ include file="wizard_body.jspf"%>
<%@ include file="chart_fields.jspf"%>
<button type="submit" name="currentStage" value="chart">Chart</button> <button type="submit" name="currentStage" value="runSummaryReport">Run</button> <button type="submit" name="currentStage" value="7">Save…</button>
</form>
</body></html>
