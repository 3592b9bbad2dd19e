<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>survey</title></head><body>
<h1>survey</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/weixinresearch.action">
<input type="hidden" name="m" value="save"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<p>fields: <s:property value="fieldjson"/></p>
<table><tr><th>survey (JSON)</th><td><textarea name="weiresearchjson" rows="4" cols="60"><s:property value="weiresearchjson"/></textarea></td></tr>
<tr><th>questions ('tab' separated)</th><td><textarea name="weiresearchtabjson" rows="6" cols="60"><s:property value="weiresearchtabjson"/></textarea></td></tr></table>
<button type="submit">save</button>
</form>
<table border="1"><s:iterator value="list" var="r"><tr><s:iterator value="#r" var="e"><td><s:property value="#e.key"/>: <s:property value="#e.value"/></td></s:iterator></tr></s:iterator></table>
<h2>questions</h2><table border="1"><s:iterator value="tablist" var="r"><tr><s:iterator value="#r" var="e"><td><s:property value="#e.key"/>: <s:property value="#e.value"/></td></s:iterator></tr></s:iterator></table>
</body></html>
