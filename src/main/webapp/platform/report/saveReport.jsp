<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Report saved</title></head><body>
<h1>Report saved</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="listRunReport.action?reportId=<s:property value="reportId"/>&amp;returnId=0">Run it</a> | <a href="reportList.action">Reports</a></p>
</body></html>
