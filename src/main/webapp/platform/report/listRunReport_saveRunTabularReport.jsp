<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Report</title></head><body>
<h1>Report</h1>
<%@ include file="/common/messages.jsp"%>
<h2><s:property value="reportdetailName"/></h2>
<s:property value="reportList" escapeHtml="false"/>
<p><a href="reportSaveExcel.action?reportId=<s:property value="reportId"/>&amp;returnId=0&amp;source=list">Export to Excel</a>
| <a href="reportDetailSaveExcel.action?reportId=<s:property value="reportId"/>&amp;scope=all&amp;colDt_s=&amp;colDt_e=">Export details</a>
| <a href="listModiReport.action?reportId=<s:property value="reportId"/>&amp;returnId=0&amp;currentStage=0">Change</a>
| <a href="reportList.action">Reports</a></p>
</body></html>
