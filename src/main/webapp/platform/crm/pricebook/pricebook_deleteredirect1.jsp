<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Delete price book</title></head><body>
<h1>Delete price book</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="pricebook.name"/> is used by these opportunities</p>
<table border="1"><tr><th>Opportunity</th></tr>
<s:iterator value="opptList"><tr><td>${name}</td></tr></s:iterator></table>
</body></html>
