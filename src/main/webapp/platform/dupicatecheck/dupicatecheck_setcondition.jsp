<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Find duplicates</title></head><body>
<h1>Find duplicate records</h1>
<%@ include file="/common/messages.jsp"%>
<p>Fields: <s:iterator value="fieldList"><s:property value="schemefieldName"/> (<s:property value="labelName"/>); </s:iterator></p>
<form action="dupicatecheck.action" method="post"><input type="hidden" name="m" value="sucgetdata"/>
<input type="hidden" name="prefix" value="<s:property value="prefix"/>"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<table><tr><td>Conditions (JSON)</td><td><input type="text" name="conditions" value="<s:property value="conditions"/>"/></td></tr>
<tr><td>Rules (JSON: [{"fieldname":..,"matchonly":"true|false","chars":".."}])</td><td><textarea name="rules"><s:property value="rules"/></textarea></td></tr></table>
<button type="submit">Find</button></form>
</body></html>
