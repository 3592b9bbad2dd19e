<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New currency</title></head><body>
<h1>New currency</h1>
<%@ include file="/common/messages.jsp"%>
<form action="currency.action" method="post"><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<input type="hidden" name="saveNewURL" value="<s:property value="currentPageURL"/>"/>
<table>
<tr><td>Currency *</td><td><select name="obj.currencyCode"><s:iterator value="currencyInfoList"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select></td></tr>
<tr><td>Rate *</td><td><input type="text" name="obj.rate" value="1"/></td></tr>
<tr><td>Decimal places *</td><td><input type="text" name="obj.decimalDigits" value="2"/></td></tr>
</table>
<button type="submit" name="m" value="saveNewCurrency">Save</button> <button type="submit" name="m" value="saveAndNewCurrency">Save &amp; new</button>
</form>
</body></html>
