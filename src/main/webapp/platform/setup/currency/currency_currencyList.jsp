<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Currencies</title></head><body>
<h1>Currencies</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="currency.action?m=newCurrencyPage&amp;rtnURL=currency.action%3Fm%3DcurrencyList">New currency</a> |
<a href="currency.action?m=changeCurrencyRatePage&amp;rtnURL=currency.action%3Fm%3DcurrencyList">Change rates</a> |
<a href="currency.action?m=changeCorpCurrencyPage&amp;rtnURL=currency.action%3Fm%3DcurrencyList">Change corporate currency</a> |
<a href="currencyAdv.action?m=currencyList">Advanced currency management</a></p>
<h2>Active currencies</h2>
<table border="1"><tr><th>Code</th><th>Name</th><th>Corporate</th><th>Rate</th><th>Decimals</th><th>Last modified</th><th></th></tr>
<s:iterator value="currencyList"><tr><td><s:property value="currencyCode"/></td><td><s:property value="currencyName"/></td><td><s:property value="isCompanyCurrency"/></td><td><s:property value="rate"/></td><td><s:property value="decimalDigits"/></td><td><s:property value="lastmodifyby"/></td>
<td><a href="currency.action?m=modifyCurrencyPage&amp;id=<s:property value="id"/>&amp;rtnURL=currency.action%3Fm%3DcurrencyList">Edit</a><s:if test="isCompanyCurrency != '1'"> | <a href="currency.action?m=enableCurrencyByCode&amp;isEnabled=0&amp;id=<s:property value="id"/>&amp;rtnURL=currency.action%3Fm%3DcurrencyList">Deactivate</a></s:if></td></tr></s:iterator>
</table>
<h2>Inactive currencies</h2>
<table border="1"><tr><th>Code</th><th>Name</th><th>Rate</th><th>Decimals</th><th></th></tr>
<s:iterator value="disCurrencyList"><tr><td><s:property value="currencyCode"/></td><td><s:property value="currencyName"/></td><td><s:property value="rate"/></td><td><s:property value="decimalDigits"/></td>
<td><a href="currency.action?m=modifyCurrencyPage&amp;id=<s:property value="id"/>&amp;rtnURL=currency.action%3Fm%3DcurrencyList">Edit</a> | <a href="currency.action?m=enableCurrencyByCode&amp;isEnabled=1&amp;id=<s:property value="id"/>&amp;rtnURL=currency.action%3Fm%3DcurrencyList">Activate</a></td></tr></s:iterator>
</table>
</body></html>
