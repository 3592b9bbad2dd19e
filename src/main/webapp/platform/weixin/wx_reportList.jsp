<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>reports</title></head><body>
<h1>reports</h1>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/wx_reportList.action">
<input type="text" name="searchReportName" value="<s:property value="searchReportName"/>"/><button type="submit">search</button>
</form>
<table border="1"><tr><th>report</th><th>folder</th></tr>
<s:iterator value="objlist" var="r"><tr><td><a href="<s:url value="/newReport.action"><s:param name="id" value="#r.id"/></s:url>"><s:property value="#r.name"/></a></td><td><s:property value="#r.reportfolderid"/></td></tr></s:iterator>
</table>
</body></html>
