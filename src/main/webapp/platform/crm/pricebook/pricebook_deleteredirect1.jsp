<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Delete price book</title></head><body>
<h1>Delete price book</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="pricebook.name"/> is used by these opportunity products</p>
<table border="1"><tr><th>Opportunity</th><th>Product</th></tr>
<s:iterator value="opptList" var="r"><tr><td><s:property value="#r.opportunityname"/></td><td><s:property value="#r.product2name"/></td></tr></s:iterator></table>
<a href="pricebook.action?m=list">Price books</a>
</body></html>
