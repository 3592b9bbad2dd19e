<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Reports for dashboards</title></head><body>
<h1>Reports for dashboards</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Report</th><th>Type</th><th>Grouped by</th></tr>
<s:iterator value="reportList"><tr><td><a href="queryReportGatherObject.action?reportId=<s:property value="#this.id"/>"><s:property value="#this.name"/></a></td><td><s:property value="#this.reporttype"/></td><td><s:property value="#this.transversegroupone"/></td></tr></s:iterator>
</table>
</body></html>
