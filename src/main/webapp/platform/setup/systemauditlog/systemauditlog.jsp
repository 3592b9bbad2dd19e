<%@ page contentType="text/csv;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%><%@ taglib prefix="s" uri="/struts-tags"%><%
response.setHeader("Content-Disposition", "attachment; filename=SetupAuditTrail.csv");
%>Date,User,Action,Section,What,Result
<s:iterator value="list"><s:property value="operateTime" escapeHtml="false" escapeCsv="true"/>,<s:property value="operateUser" escapeHtml="false" escapeCsv="true"/>,<s:property value="operateType" escapeHtml="false" escapeCsv="true"/>,<s:property value="targetSection" escapeHtml="false" escapeCsv="true"/>,<s:property value="doWhat" escapeHtml="false" escapeCsv="true"/>,<s:property value="result" escapeHtml="false" escapeCsv="true"/>
</s:iterator>
