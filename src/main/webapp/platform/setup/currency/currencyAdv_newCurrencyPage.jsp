<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New dated rates</title></head><body>
<h1>New dated rates against <s:property value="mainCurrency"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Code</th><th>Name</th><th>Current rate</th></tr>
<s:iterator value="currencyList"><tr><td><s:property value="currencyCode"/></td><td><s:property value="currencyName"/></td><td><s:property value="rate"/></td></tr></s:iterator>
</table>
<form action="currencyAdv.action" method="post"><input type="hidden" name="m" value="changeCurrencyRate"/>
<p>From (yyyy-MM-dd) *: <input type="text" name="beginDate"/></p>
<p>Rates (JSON, [{"id":"code","value":"rate"}]): <textarea name="json" cols="60">[<s:iterator value="currencyList" status="st"><s:if test="!#st.first">,</s:if>{"id":"<s:property value="currencyCode"/>","value":"<s:property value="rate"/>"}</s:iterator>]</textarea></p>
<input type="submit" value="Save"/></form>
</body></html>
