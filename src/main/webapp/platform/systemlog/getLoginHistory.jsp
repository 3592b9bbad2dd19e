<%@ page contentType="text/csv;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%><%@ taglib prefix="s" uri="/struts-tags"%><%
response.setHeader("Content-Disposition", "attachment; filename=LoginHistory.csv");
%>User,Login time,Source IP,Login type,Status,Browser,Operating system
<s:iterator value="objlist"><s:property value="loginUser" escapeHtml="false" escapeCsv="true"/>,<s:date name="loginTime" format="yyyy-MM-dd HH:mm:ss"/>,<s:property value="sourceIp" escapeHtml="false" escapeCsv="true"/>,<s:property value="loginType" escapeHtml="false" escapeCsv="true"/>,<s:property value="status" escapeHtml="false" escapeCsv="true"/>,<s:property value="explorer" escapeHtml="false" escapeCsv="true"/>,<s:property value="operatingSystem" escapeHtml="false" escapeCsv="true"/>
</s:iterator>
