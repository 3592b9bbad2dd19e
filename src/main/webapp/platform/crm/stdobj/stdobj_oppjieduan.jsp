<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Opportunity stage</title></head><body>
<h1>Opportunity stage value</h1>
<%@ include file="/common/messages.jsp"%>
<form action="stdobj.action" method="post"><input type="hidden" name="m" value="addPickListValues"/>
<input type="hidden" name="fieldId" value="<s:property value="fieldId"/>"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<table>
<tr><td>Stage</td><td><input type="text" name="codevalue" value="<s:property value="codevalue"/>"/></td></tr>
<tr><td>Probability</td><td><input type="text" name="probability" value="<s:property value="pickListObj.probability"/>"/></td></tr>
<tr><td>Type</td><td><input type="text" name="status" value="<s:property value="pickListObj.status"/>"/></td></tr>
<tr><td>Forecast category</td><td><input type="text" name="forecasttype" value="<s:property value="pickListObj.forecasttype"/>"/></td></tr>
<tr><td>Default</td><td><input type="checkbox" name="isdefaultvalue" value="1"/></td></tr>
</table><button type="submit">Save</button></form>
<table border="1"><s:iterator value="thePickList"><tr><td><s:property value="codevalue"/></td><td><s:property value="probability"/></td><td><s:property value="status"/></td><td><s:property value="forecasttype"/></td></tr></s:iterator></table>
</body></html>
