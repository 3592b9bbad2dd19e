<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Duplicate rule</title></head><body>
<h1>Duplicate rule: <s:property value="filter.objname"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="dupeCatcher.action" method="post"><input type="hidden" name="step" value="nsaverule"/>
<input type="hidden" name="filterid" value="<s:property value="filter.id"/>"/><input type="hidden" name="rule.id" value="<s:property value="rule.id"/>"/>
<table>
<tr><td>Field</td><td><select name="rule.fieldid"><s:iterator value="targetfieldsmap"><option value="<s:property value="key"/>" <s:if test="rule.fieldid == key">selected</s:if>><s:property value="value"/></option></s:iterator></select></td></tr>
<tr><td>Match</td><td><select name="rule.matchoption"><s:iterator value="#{'exact':'Exact','contains':'Contains','firstNletters':'First N letters','lastNletters':'Last N letters'}"><option value="<s:property value="key"/>" <s:if test="rule.matchoption == key">selected</s:if>><s:property value="value"/></option></s:iterator></select></td></tr>
<tr><td>N</td><td><input type="text" name="rule.firstletters" value="<s:property value="rule.firstletters"/>"/></td></tr>
<tr><td>Blank values match</td><td><input type="checkbox" name="rule.isblank" value="true" <s:if test="rule.isblank">checked</s:if>/></td></tr>
</table>
<button type="submit">Save</button></form>
<p><a href="dupeCatcher.action?step=detailfilter&amp;filterid=<s:property value="filter.id"/>">Back</a></p>
</body></html>
