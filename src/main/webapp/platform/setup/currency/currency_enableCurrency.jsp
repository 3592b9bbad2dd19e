<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Enable currencies</title></head><body>
<h1>Enable multiple currencies</h1>
<%@ include file="/common/messages.jsp"%>
<form action="currency.action" method="post"><input type="hidden" name="m" value="enableCurrency"/>
Corporate currency: <select name="defaultCurrency"><s:iterator value="currencyInfoList"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select>
<input type="submit" value="Enable"/></form>
</body></html>
