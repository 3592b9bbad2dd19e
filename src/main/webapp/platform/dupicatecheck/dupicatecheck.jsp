<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Duplicate groups</title></head><body>
<h1>Duplicate groups</h1>
<%@ include file="/common/messages.jsp"%>
<p>Records: <s:property value="groupsMap.count"/>, groups: <s:property value="groupsMap.groupsize"/>, <s:property value="groupsMap.cost"/> ms</p>
<s:iterator value="groupsMap.groupdata" status="g"><h2>Group <s:property value="#g.count"/></h2>
<table border="1"><s:iterator value="data"><tr><s:iterator><td><s:property value="key"/>: <s:property value="value"/></td></s:iterator></tr></s:iterator></table></s:iterator>
<form action="dupicatecheck.action" method="post"><input type="hidden" name="m" value="groupDetail"/>
<input type="hidden" name="prefix" value="<s:property value="prefix"/>"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<input type="hidden" name="conditions" value="<s:property value="conditions"/>"/><input type="hidden" name="rules" value="<s:property value="rules"/>"/>
Page <input type="text" name="pagenum" value="<s:property value="pagenum"/>"/> <button type="submit">Group details</button></form>
</body></html>
