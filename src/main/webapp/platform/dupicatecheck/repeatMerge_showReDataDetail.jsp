<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Compare duplicates</title></head><body>
<h1>Compare duplicates</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><s:iterator value="#request.reDataDetail_l"><tr><s:iterator><td><s:property value="key"/>: <s:property value="value"/></td></s:iterator></tr></s:iterator></table>
<form action="repeatMerge.action" method="post"><input type="hidden" name="m" value="mergeReData"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<input type="hidden" name="ids" value="<s:property value="#request.ids"/>"/>
Master record (JSON) <textarea name="jsonStr"></textarea> <button type="submit">Merge</button></form>
</body></html>
