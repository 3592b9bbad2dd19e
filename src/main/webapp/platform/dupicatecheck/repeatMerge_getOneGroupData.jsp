<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Duplicate group</title></head><body>
<h1>Duplicate group</h1>
<%@ include file="/common/messages.jsp"%>
<p>Merged so far: <s:property value="processedCount"/></p>
<table border="1"><s:iterator value="#request.reDataOneGroup"><tr><s:iterator><td><s:property value="key"/>: <s:property value="value"/></td></s:iterator></tr></s:iterator></table>
<form action="repeatMerge.action" method="post"><input type="hidden" name="m" value="showReDataDetail"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
Record ids to compare (separated by ,) <input type="text" name="ids"/> <button type="submit">Compare</button></form>
</body></html>
