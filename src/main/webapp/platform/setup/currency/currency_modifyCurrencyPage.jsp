<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit currency</title></head><body>
<h1>Edit currency <s:property value="obj.currencyCode"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="currency.action" method="post"><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<input type="hidden" name="saveNewURL" value="<s:property value="saveNewURL"/>"/><input type="hidden" name="obj.id" value="<s:property value="obj.id"/>"/>
<table>
<tr><td>Currency</td><td><s:property value="obj.currencyCode"/></td></tr>
<tr><td>Rate</td><td><input type="text" name="obj.rate" value="<s:property value="obj.rate"/>"/></td></tr>
<tr><td>Decimal places *</td><td><input type="text" name="obj.decimalDigits" value="<s:property value="obj.decimalDigits"/>"/></td></tr>
</table>
<button type="submit" name="m" value="modifyCurrency">Save</button> <button type="submit" name="m" value="modifyAndNewCurrency">Save &amp; new</button>
</form>
</body></html>
