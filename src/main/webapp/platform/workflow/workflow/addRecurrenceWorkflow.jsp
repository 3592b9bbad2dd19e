<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Recurrence</title></head><body>
<h1>Recurrence: <s:property value="obj.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveRecurrenceWorkflow.action" method="post">
<input type="hidden" name="objid" value="<s:property value="obj.id"/>"/><input type="hidden" name="retURL" value="detailWorkflow.action?objid=<s:property value="obj.id"/>"/>
<input type="hidden" name="recurrencyWorkflow.id" value="<s:property value="recurrencyWorkflow.id"/>"/>
<table>
<tr><td>Name</td><td><input type="text" name="recurrencyWorkflow.name" value="<s:property value="recurrencyWorkflow.name"/>"/></td></tr>
<tr><td>Frequency type</td><td><select name="recurrencyWorkflow.frequencyType"><s:iterator value="#{'D':'Daily','W':'Weekly','M':'Monthly'}"><option value="<s:property value="key"/>" <s:if test="recurrencyWorkflow.frequencyType == key">selected</s:if>><s:property value="value"/></option></s:iterator></select></td></tr>
<tr><td>Frequency</td><td><input type="text" name="recurrencyWorkflow.frequency" value="<s:property value="recurrencyWorkflow.frequency"/>"/></td></tr>
<tr><td>Interval</td><td><input type="text" name="recurrencyWorkflow.interval" value="<s:property value="recurrencyWorkflow.interval"/>"/></td></tr>
<tr><td>On day / weekday / week / month</td><td><input type="text" name="recurrencyWorkflow.onDay" value="<s:property value="recurrencyWorkflow.onDay"/>"/>
<input type="text" name="recurrencyWorkflow.onWeekday" value="<s:property value="recurrencyWorkflow.onWeekday"/>"/>
<input type="text" name="recurrencyWorkflow.onWhichWeek" value="<s:property value="recurrencyWorkflow.onWhichWeek"/>"/>
<input type="text" name="recurrencyWorkflow.onMonth" value="<s:property value="recurrencyWorkflow.onMonth"/>"/></td></tr>
<tr><td>Start (date, hour, minute)</td><td><input type="text" name="recurrencyWorkflow.startDate" value="<s:date name="recurrencyWorkflow.startDate" format="yyyy-MM-dd"/>"/>
<input type="text" name="recurrencyWorkflow.startTimeHour" value="<s:property value="recurrencyWorkflow.startTimeHour"/>"/>
<input type="text" name="recurrencyWorkflow.startTimeMinute" value="<s:property value="recurrencyWorkflow.startTimeMinute"/>"/></td></tr>
<tr><td>End</td><td><input type="text" name="recurrencyWorkflow.endDate" value="<s:date name="recurrencyWorkflow.endDate" format="yyyy-MM-dd"/>"/></td></tr>
<tr><td>Enabled</td><td><input type="text" name="recurrencyWorkflow.isenable" value="<s:property value="recurrencyWorkflow.isenable"/>"/></td></tr>
</table>
<button type="submit">Save</button></form>
</body></html>
