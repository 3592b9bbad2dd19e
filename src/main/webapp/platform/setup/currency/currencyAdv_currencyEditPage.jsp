<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit rate</title></head><body>
<h1>Edit rate of <s:property value="currency.currencyCode"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="currencyAdv.action" method="post"><input type="hidden" name="m" value="currencyEditSave"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<input type="hidden" name="rtnURL" value="currencyAdv.action?m=currencyDetail&amp;currencyCode=<s:property value="currency.currencyCode"/>"/>
<table>
<tr><td>From</td><td><s:date name="currency.beginDate" format="yyyy-MM-dd"/></td></tr>
<tr><td>Rate *</td><td><input type="text" name="obj.rate" value="<s:property value="currency.rate"/>"/></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
