<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Dated rates</title></head><body>
<h1>Dated rates of <s:property value="currencyCode"/> <s:property value="currency.currencyName"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>From</th><th>Rate</th><th>Default</th><th></th></tr>
<s:iterator value="currencyList"><tr><td><s:date name="beginDate" format="yyyy-MM-dd"/></td><td><s:property value="rate"/></td><td><s:property value="isDefault"/></td>
<td><a href="currencyAdv.action?m=currencyEditPage&amp;id=<s:property value="id"/>">Edit</a><s:if test="isDefault != '1'"> | <a href="currencyAdv.action?m=currencyDelete&amp;id=<s:property value="id"/>&amp;rtnURL=currencyAdv.action%3Fm%3DcurrencyList">Delete</a></s:if></td></tr></s:iterator>
</table>
<p><a href="currencyAdv.action?m=currencyList">Dated exchange rates</a></p>
</body></html>
