<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Escalation rule entry</title></head><body>
<h1>Escalation rule entry</h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="condErrMsg != null"><p><s:property value="condErrMsg"/></p></s:if>
<form action="escalation.action" method="post"><input type="hidden" name="m" value="saveEntries"/>
<input type="hidden" name="objid" value="${objid}"/><input type="hidden" name="ruleid" value="${ruleid}"/><input type="hidden" name="entries.id" value="${entries.id}"/>
<table><tr><td>Sort order</td><td><input name="entries.seq" value="<s:property value="entries.seq"/>"/></td></tr>
<tr><td>Filter type (C conditions, F formula)</td><td><input name="entries.filtertype" value="<s:property value="entries.filtertype"/>"/></td></tr>
<tr><td>Conditions (JSON {"data":[{"fieldId","op","val"}],"filter"})</td><td><textarea name="conditionVals"></textarea></td></tr>
<tr><td>Formula</td><td><input name="entries.conditions" value="<s:property value="entries.conditions"/>"/></td></tr>
<tr><td>Business hours</td><td><input name="entries.businesshour" value="<s:property value="entries.businesshour"/>"/></td></tr>
<tr><td>Escalation time</td><td><input name="entries.escalationtime" value="<s:property value="entries.escalationtime"/>"/></td></tr></table>
<button type="submit">Save</button></form>
</body></html>
