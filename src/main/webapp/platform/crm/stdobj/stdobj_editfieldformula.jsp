<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit formula field</title></head><body>
<h1>Edit formula field <s:property value="fieldObj.nameLabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="stdobj.action" method="post">
<input type="hidden" name="m" value="saveField"/>
<input type="hidden" name="fdtype" value="<s:property value="fdtype"/>"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<input type="hidden" name="fieldObj.id" value="<s:property value="fieldObj.id"/>"/>
<table>
<tr><td>Label</td><td><input type="text" name="fieldObj.nameLabel" value="<s:property value="fieldObj.nameLabel"/>"/></td></tr>
<tr><td>Help text</td><td><input type="text" name="fieldObj.help" value="<s:property value="fieldObj.help"/>"/></td></tr>
<tr><td>Formula</td><td><textarea name="fieldObj.expression"><s:property value="fieldObj.expression"/></textarea></td></tr>
<tr><td>Return type</td><td><input type="text" name="fieldObj.expressionType" value="<s:property value="fieldObj.expressionType"/>"/></td></tr>
</table>
<p>Field visibility per profile (JSON list of {"profileId":..,"visible":true,"readonly":false}):</p>
<table border="1"><s:iterator value="profileList"><tr><td><s:property value="profilename"/></td><td><s:property value="id"/></td><td>visible <s:property value="visible"/> read-only <s:property value="readonly"/></td></tr></s:iterator></table>
<textarea name="profileFieldJson">[]</textarea>
<button type="submit">Save</button></form>
</body></html>
