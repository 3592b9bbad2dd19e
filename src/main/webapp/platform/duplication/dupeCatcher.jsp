<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Duplicate records</title></head><body>
<h1>Duplicate records</h1>
<%@ include file="/common/messages.jsp"%>
<p>Columns: <s:property value="headLabel"/></p>
<table border="1"><s:iterator value="listObj"><tr><s:iterator><td><s:property value="key"/>: <s:property value="value"/></td></s:iterator></tr></s:iterator></table>
<form action="dupeCatcher.action" method="post"><input type="hidden" name="step" value="merge"/><input type="hidden" name="prefix" value="<s:property value="prefix"/>"/>
Merge result (JSON: apiname/value pairs, majro1_alex = master id, othre1_alex = merged ids separated by ;): <textarea name="mergeResult"></textarea>
<button type="submit">Merge</button></form>
<s:if test="rtnURL != null"><p><a href="<s:property value="rtnURL"/>">Back</a></p></s:if>
</body></html>
