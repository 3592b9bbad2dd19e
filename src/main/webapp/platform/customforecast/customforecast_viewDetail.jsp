<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Forecast detail</title></head><body>
<h1>Forecast detail</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="foreuser.name"/> <s:property value="foreyear"/>/<s:property value="foremon"/></p>
<table border="1"><tr><th>Type</th><th>Name</th><th>Owner</th><th>Forecast category</th><th>Amount</th><th></th></tr>
<s:iterator value="detaillist"><tr><td>${type}</td><td>${name}</td><td>${owner}</td><td>${forecasttype}</td><td>${value}</td><td><s:if test="operation == 'edit'"><a href="customforecast.action?m=editOpp&amp;oppid=${id}">Edit</a></s:if></td></tr></s:iterator></table>
</body></html>
