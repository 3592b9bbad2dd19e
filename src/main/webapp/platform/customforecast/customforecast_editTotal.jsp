<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit forecast</title></head><body>
<h1>Edit forecast</h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="issaveflag == 'true'"><p>Saved.</p></s:if>
<form action="customforecast.action" method="post"><input type="hidden" name="m" value="saveTotal"/><input type="hidden" name="forecast.id" value="<s:property value="forecast.id"/>"/><input type="hidden" name="forecast.forecastor" value="<s:property value="forecast.forecastor"/>"/><input type="hidden" name="forecast.forecastyear" value="<s:property value="forecast.forecastyear"/>"/><input type="hidden" name="forecast.forecastperiod" value="<s:property value="forecast.forecastperiod"/>"/><input type="hidden" name="forecast.forecattype" value="<s:property value="forecast.forecattype"/>"/>
<table><tr><td>Period</td><td><s:property value="forecast.forecastyear"/>/<s:property value="forecast.forecastperiod"/></td></tr><tr><td>Commit amount</td><td><input name="forecast.commitamt" value="<s:property value="forecast.commitamt"/>"/> (calculated <s:property value="forecast.commits"/>)</td></tr><tr><td>Commit note</td><td><input name="forecast.commitamtmark" value="<s:property value="forecast.commitamtmark"/>"/></td></tr><tr><td>Best case amount</td><td><input name="forecast.bestcaseamt" value="<s:property value="forecast.bestcaseamt"/>"/> (calculated <s:property value="forecast.bests"/>)</td></tr><tr><td>Best case note</td><td><input name="forecast.bestcaseamtmark" value="<s:property value="forecast.bestcaseamtmark"/>"/></td></tr></table>
<button type="submit">Save</button></form>
</body></html>
