<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Merge duplicates</title></head><body>
<h1>Merge duplicates</h1>
<%@ include file="/common/messages.jsp"%>
<p>Group <s:property value="cur_group + 1"/> of <s:property value="groupsMap.groupdata.size()"/>, merged so far: <s:property value="yhbsl"/></p>
<table border="1"><s:iterator value="groupsMap.groupdata[cur_group].data"><tr><s:iterator><td><s:property value="key"/>: <s:property value="value"/></td></s:iterator></tr></s:iterator></table>
<form action="dupicatecheck.action" method="post">
<input type="hidden" name="prefix" value="<s:property value="prefix"/>"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<input type="hidden" name="conditions" value="<s:property value="conditions"/>"/><input type="hidden" name="rules" value="<s:property value="rules"/>"/>
<input type="hidden" name="pagenum" value="<s:property value="pagenum"/>"/><input type="hidden" name="pagesize" value="<s:property value="pagesize"/>"/>
<input type="hidden" name="cur_group" value="<s:property value="cur_group"/>"/><input type="hidden" name="yhbsl" value="<s:property value="yhbsl"/>"/>
Merge result (JSON apiname/value pairs, majro1_alex = master id, othre1_alex = merged ids separated by ;): <textarea name="mergeResult"></textarea>
<button type="submit" name="m" value="merge">Merge</button> <button type="submit" name="m" value="nextGroup">Next group</button></form>
</body></html>
