<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Corporate currency</title></head><body>
<h1>Corporate currency</h1>
<%@ include file="/common/messages.jsp"%>
<p>Current: <s:property value="mainCurrency"/></p>
<form action="currency.action" method="post"><input type="hidden" name="m" value="changeCorpCurrency"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
New corporate currency: <select name="obj.currencyCode"><s:iterator value="currencyList"><option value="<s:property value="currencyCode"/>"><s:property value="currencyName"/></option></s:iterator></select>
<input type="submit" value="Save"/></form>
</body></html>
