<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Search layout</title></head><body>
<h1><s:property value="objLabel"/>: search results layout</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Id</th><th>Field</th><th>Shown</th></tr>
<s:iterator value="selectedFieldList"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td>yes</td></tr></s:iterator>
<s:iterator value="unselectedFieldList"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td>no</td></tr></s:iterator></table>
<table border="1"><tr><th>Id</th><th>Button</th><th>Shown</th></tr>
<s:iterator value="duel_select_1"><tr><td><s:property value="id"/></td><td><s:property value="label"/></td><td>yes</td></tr></s:iterator>
<s:iterator value="duel_select_0"><tr><td><s:property value="id"/></td><td><s:property value="label"/></td><td>no</td></tr></s:iterator></table>
<form action="searchlayout.action" method="post"><input type="hidden" name="m" value="save"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
Columns in order (field ids, comma separated): <input type="text" name="selectedFieldIds" size="80" value="<s:iterator value="selectedFieldList"><s:property value="id"/>,</s:iterator>"/><br/>
Buttons (ids, comma separated): <input type="text" name="duel1" size="80" value="<s:iterator value="duel_select_1"><s:property value="id"/>,</s:iterator>"/><br/>
<button type="submit">Save</button></form>
</body></html>
