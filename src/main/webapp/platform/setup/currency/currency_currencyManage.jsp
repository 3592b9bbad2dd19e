<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Currency management</title></head><body>
<h1>Currency management</h1>
<%@ include file="/common/messages.jsp"%>
<p>Advanced currency management is on.</p>
<p><a href="currency.action?m=currencyList&amp;isEnabledAdv=1">Currencies</a> | <a href="currencyAdv.action?m=currencyList">Dated exchange rates</a></p>
</body></html>
