<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Scheduled program</title></head><body>
<h1>Scheduled program</h1>
<%@ include file="/common/messages.jsp"%>
<form action="schedulableprg.action" method="post"><input type="hidden" name="m" value="save"/><input type="hidden" name="rtnURL" value="/schedulableprg.action"/>
<input type="hidden" name="schedule.id" value="<s:property value="schedule.id"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="schedule.name" value="<s:property value="schedule.name"/>"/></td></tr>
<tr><td>Program (CCPeak id) *</td><td><input type="text" name="schedule.prgid" value="<s:property value="schedule.prgid"/>"/></td></tr>
<tr><td>Frequency</td><td><select name="schedule.frequency"><option value="weekly">weekly</option><option value="monthly" <s:if test="schedule.frequency == 'monthly'">selected</s:if>>monthly</option></select></td></tr>
<tr><td>Weekly: days (MON, TUE, …)</td><td><input type="text" name="schedule.weeks" value="<s:property value="schedule.weeks"/>"/></td></tr>
<tr><td>Monthly: by</td><td><select name="schedule.monthtype"><option value="day">day of month</option><option value="week" <s:if test="schedule.monthtype == 'week'">selected</s:if>>weekday</option></select></td></tr>
<tr><td>Monthly: day (1–31 or last)</td><td><input type="text" name="schedule.days" value="<s:property value="schedule.days"/>"/></td></tr>
<tr><td>Monthly: week number (1–5) and weekday (MON…)</td><td><input type="text" name="schedule.weeknum" value="<s:property value="schedule.weeknum"/>"/> <input type="text" name="schedule.mweek" value="<s:property value="schedule.mweek"/>"/></td></tr>
<tr><td>Hour (0–23) *</td><td><input type="text" name="schedule.executetime" value="<s:property value="schedule.executetime"/>"/></td></tr>
<tr><td>Start (yyyy-MM-dd) *</td><td><input type="text" name="schedule.startdate" value="<s:date name="schedule.startdate" format="yyyy-MM-dd"/>"/></td></tr>
<tr><td>End (yyyy-MM-dd) *</td><td><input type="text" name="schedule.enddate" value="<s:date name="schedule.enddate" format="yyyy-MM-dd"/>"/></td></tr>
</table>
<input type="submit" value="Save"/></form>
<p><a href="schedulableprg.action">Scheduled programs</a></p>
</body></html>
