<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Exchange rates</title></head><body>
<h1>Exchange rates against <s:property value="mainCurrency"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Id</th><th>Currency</th><th>Rate</th><th>Active</th></tr>
<s:iterator value="currencyList"><tr><td><s:property value="id"/></td><td><s:property value="currencyName"/></td><td><s:property value="rate"/></td><td>yes</td></tr></s:iterator>
<s:iterator value="disCurrencyList"><tr><td><s:property value="id"/></td><td><s:property value="currencyName"/></td><td><s:property value="rate"/></td><td>no</td></tr></s:iterator>
</table>
<form action="currency.action" method="post"><input type="hidden" name="m" value="changeCurrencyRate"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
New rates (JSON, [{"id":"…","value":"…"}]): <textarea name="json" cols="60">[<s:iterator value="currencyList" status="st"><s:if test="!#st.first">,</s:if>{"id":"<s:property value="id"/>","value":"<s:property value="rate"/>"}</s:iterator>]</textarea>
<input type="submit" value="Save"/></form>
</body></html>
