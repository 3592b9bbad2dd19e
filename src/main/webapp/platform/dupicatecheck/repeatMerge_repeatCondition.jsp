<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Merge duplicates</title></head><body>
<h1>Merge duplicate records: <s:property value="objLabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="repeatMerge.action" method="post"><input type="hidden" name="m" value="getReDataList"/>
<input type="hidden" name="prefix" value="<s:property value="prefix"/>"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<table><tr><td>Conditions (JSON)</td><td><input type="text" name="conditionVals" value="<s:property value="conditionVals"/>"/></td></tr>
<tr><td>Rules (JSON: [{"fieldname":..,"matchonly":"true|false","chars":".."}])</td><td><textarea name="rules"><s:property value="rules"/></textarea></td></tr></table>
<button type="submit">Find</button></form>
</body></html>
