<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Translate</title></head><body>
<h1>Translate labels</h1>
<%@ include file="/common/messages.jsp"%>
<form action="translationWorkbench.action" method="get"><input type="hidden" name="m" value="components"/>
<table>
<tr><td>Language</td><td><select name="language"><s:iterator value="list"><option value="<s:property value="value"/>"><s:property value="value"/></option></s:iterator></select></td></tr>
<tr><td>Component</td><td><select name="queryType"><s:iterator value="{'object','field','relatedlist','profile','app','recordtype','tab','button','layoutsection'}" var="t"><option value="<s:property value="#t"/>&amp;<s:property value="#t"/>"><s:property value="#t"/></option></s:iterator></select></td></tr>
<tr><td>Object (fields, buttons, record types)</td><td><select name="objectid"><option value="">--</option><s:iterator value="objlist"><option value="<s:property value="id"/>"><s:property value="label"/></option></s:iterator></select></td></tr>
<tr><td>Layout (related lists, sections)</td><td><select name="objectid"><option value="">--</option><s:iterator value="layoutList"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select></td></tr>
</table>
<input type="submit" value="Show labels"/></form>
<form action="translationWorkbench.action" method="post"><input type="hidden" name="m" value="saveMul"/>
<p>Save translations: language <input type="text" name="language"/>, component <input type="text" name="queryType" value="object&amp;object"/>,
entries (id&amp;translation, comma-separated) <input type="text" name="savestr" size="60"/> <input type="submit" value="Save"/></p></form>
</body></html>
