<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Validation rule</title></head><body>
<h1>Validation rule</h1>
<%@ include file="/common/messages.jsp"%>
<form action="validaterule.action" method="post"><input type="hidden" name="m" value="save"/>
<input type="hidden" name="validate.id" value="<s:property value="validate.id"/>"/>
<input type="hidden" name="validate.objId" value="<s:property value="objid"/>"/>
<input type="hidden" name="rtnURL" value="validaterule.action?m=list&amp;objid=<s:property value="objid"/>"/>
<table>
<tr><td>Name</td><td><input type="text" name="validate.name" value="<s:property value="validate.name"/>"/></td></tr>
<tr><td>Active</td><td><select name="validate.isactive"><option value="1">yes</option><option value="0" <s:if test="validate.isactive == '0'">selected="selected"</s:if>>no</option></select></td></tr>
<tr><td>Description</td><td><textarea name="validate.description"><s:property value="validate.description"/></textarea></td></tr>
<tr><td>Error condition formula</td><td><textarea name="validate.functionCode"><s:property value="validate.functionCode"/></textarea></td></tr>
<tr><td>Error message</td><td><input type="text" name="validate.errorMessage" value="<s:property value="validate.errorMessage"/>"/></td></tr>
<tr><td>Error location</td><td><select name="validate.msgLocation"><option value="top">top of page</option><s:iterator value="list"><option value="<s:property value="id"/>" <s:if test="id == validate.msgLocation">selected="selected"</s:if>><s:property value="labelName"/></option></s:iterator></select></td></tr>
</table><button type="submit">Save</button></form>
<form action="validaterule.action" method="post"><input type="hidden" name="m" value="validateFunction"/><input type="hidden" name="objid" value="<s:property value="objid"/>"/>
Check a formula: <input type="text" name="formulaText"/> <button type="submit">Check syntax</button></form>
<h2>Fields</h2><table border="1"><tr><th>Label</th><th>API name</th><th>Type</th></tr>
<s:iterator value="labellist"><tr><td><s:property value="labelName"/></td><td><s:property value="schemefieldName"/>__c</td><td><s:property value="schemefieldType"/></td></tr></s:iterator></table>
<p><a href="validaterule.action?m=list&amp;objid=<s:property value="objid"/>">Validation rules</a></p>
</body></html>
