<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Forecast settings</title></head><body>
<h1>Forecast settings</h1>
<%@ include file="/common/messages.jsp"%><s:if test="issucc == 'OK'"><p>Saved.</p></s:if>
<p><a href="queryRole.action">Forecast hierarchy</a></p>
<form action="forecastSave.action" method="post"><input type="hidden" name="id" value="<s:property value="list._id"/>"/>
<table>
<tr><td>Forecast revenue</td><td><select name="s_forecastRevenue"><option value="true">yes</option><option value="false" <s:if test="list.forecastRevenue == 'false'">selected</s:if>>no</option></select></td></tr>
<tr><td>Forecast quantity</td><td><select name="s_forecastQuantity"><option value="true">yes</option><option value="false" <s:if test="list.forecastQuantity == 'false'">selected</s:if>>no</option></select></td></tr>
<tr><td>Period</td><td><select name="s_forecastPeriod"><option value="0">month</option><option value="1" <s:if test="list.forecastPeriod == '1'">selected</s:if>>quarter</option></select></td></tr>
<tr><td>Forecast date</td><td><input type="text" name="s_forecastDate" value="<s:property value="list.forecastDate"/>"/></td></tr>
<tr><td>Forecast type</td><td><input type="text" name="s_forecastType" value="<s:property value="list.forecastType"/>"/></td></tr>
<tr><td>Default product family</td><td><select name="s_defaultProductFa"><option value="">--</option><s:iterator value="clist"><option value="<s:property value="ctid"/>" <s:if test="ctid == list.defaultProductFamily">selected</s:if>><s:property value="codevalue"/></option></s:iterator></select></td></tr>
<tr><td>Default range: start (periods from now)</td><td><input type="text" name="s_defaultRangeStar" value="<s:property value="list.defaultRangeStart"/>"/></td></tr>
<tr><td>Default range: length (periods)</td><td><input type="text" name="s_defaultRangeDuration" value="<s:property value="list.defaultRangeDuration"/>"/></td></tr>
<tr><td>Default forecast numbers</td><td><input type="text" name="s_defaultForecastNumbers" value="<s:property value="list.defaultForecastNumbers"/>"/></td></tr>
<tr><td>Forecast sharing</td><td><select name="s_enableForecastSharing"><option value="true">on</option><option value="false" <s:if test="list.enableForecastSharing == 'false'">selected</s:if>>off</option></select></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
