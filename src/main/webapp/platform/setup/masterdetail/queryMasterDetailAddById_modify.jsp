<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit batch entry list</title></head><body>
<h1>Edit related list for batch entry</h1>
<%@ include file="/common/messages.jsp"%>
<form action="modifyMasterDetailAdd.action" method="post"><input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<table>
<tr><td>Name</td><td><input type="text" name="label_name" value="<s:property value="label_name"/>"/></td></tr>
<tr><td>Related list</td><td><select name="relateFieldid"><s:iterator value="list"><option value="<s:property value="fieldId"/>" <s:if test="fieldId == relateFieldid">selected="selected"</s:if>><s:property value="name"/></option></s:iterator></select></td></tr>
<tr><td>Rows shown</td><td><input type="text" name="linenums" value="<s:property value="linenums"/>"/></td></tr>
<tr><td>Active</td><td><select name="isactive"><option value="1">yes</option><option value="0" <s:if test="isactive == '0'">selected="selected"</s:if>>no</option></select></td></tr>
</table>
<button type="submit">Save</button></form>
</body></html>
