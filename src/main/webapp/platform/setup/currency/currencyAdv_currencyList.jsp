<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Dated exchange rates</title></head><body>
<h1>Dated exchange rates</h1>
<%@ include file="/common/messages.jsp"%>
<form action="currencyAdv.action" method="get"><input type="hidden" name="m" value="currencyList"/>Rates on (yyyy-MM-dd): <input type="text" name="selectedDate"/> <input type="submit" value="Show"/></form>
<p>Period: <s:date name="beginDate" format="yyyy-MM-dd"/> – <s:date name="endDate" format="yyyy-MM-dd"/></p>
<p><a href="currencyAdv.action?m=newAdvCurrencyPage">New dated rates</a> | <a href="currency.action?m=currencyList&amp;isEnabledAdv=1">Currencies</a> | <a href="currencyAdv.action?m=currencyAdvUnEnable&amp;isEnabledAdv=0">Turn advanced currency management off</a></p>
<table border="1"><tr><th>Code</th><th>Name</th><th>Corporate</th><th>Rate</th><th></th></tr>
<s:iterator value="currencyList"><tr><td><s:property value="currencyCode"/></td><td><s:property value="currencyName"/></td><td><s:property value="isCompanyCurrency"/></td><td><s:property value="rate"/></td>
<td><a href="currencyAdv.action?m=currencyDetail&amp;currencyCode=<s:property value="currencyCode"/>">Rates</a></td></tr></s:iterator>
<s:iterator value="disCurrencyList"><tr><td><s:property value="currencyCode"/></td><td><s:property value="currencyName"/> (inactive)</td><td></td><td><s:property value="rate"/></td>
<td><a href="currencyAdv.action?m=currencyDetail&amp;currencyCode=<s:property value="currencyCode"/>">Rates</a></td></tr></s:iterator>
</table>
</body></html>
