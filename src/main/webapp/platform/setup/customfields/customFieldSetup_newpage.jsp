<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New field</title></head><body>
<h1>New field: <s:property value="fdtypeName"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="customFieldSetup.action" method="post">
<input type="hidden" name="m" value="save"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="fdtype" value="<s:property value="fdtype"/>"/>
<input type="hidden" name="dtype" value="<s:property value="dtype"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<table>
<tr><td>Label</td><td><input type="text" name="obj.nameLabel" value="<s:property value="obj.nameLabel"/>"/></td></tr>
<tr><td>API name</td><td><input type="text" name="obj.schemefieldName" value="<s:property value="obj.schemefieldName"/>"/>__c</td></tr>
<s:if test="display == 'true'"><tr><td>Length</td><td><input type="text" name="obj.schemefieldLength" value="<s:property value="obj.schemefieldLength"/>"/></td></tr>
<tr><td>Decimal places</td><td><input type="text" name="obj.decimalPlaces" value="<s:property value="obj.decimalPlaces"/>"/></td></tr></s:if>
<tr><td>Required</td><td><input type="checkbox" name="obj.require" value="true"/></td></tr>
<tr><td>Unique</td><td><input type="checkbox" name="obj.isonly" value="true"/></td></tr>
<tr><td>Default value / formula</td><td><input type="text" name="formulaText" value="<s:property value="formulaText"/>"/>
 use as formula <input type="checkbox" name="ischecked" value="true"/></td></tr>
<tr><td>Pick list values (one a line)</td><td><textarea name="ptext"></textarea> first is default <input type="checkbox" name="defPl" value="true"/></td></tr>
<tr><td>Lookup object</td><td><select name="obj.lookupObj"><option value=""></option><s:iterator value="objList"><option value="<s:property value="id"/>"><s:property value="label"/></option></s:iterator></select></td></tr>
<tr><td>Related list name</td><td><input type="text" name="obj.childrelationName" value="<s:property value="obj.childrelationName"/>"/></td></tr>
<tr><td>Help text</td><td><input type="text" name="obj.help" value="<s:property value="obj.help"/>"/></td></tr>
</table>
<h2>Field visibility per profile</h2>
<p>JSON list of {"profileId":..,"visible":true,"readonly":false}</p>
<table border="1"><tr><th>Profile</th><th>Id</th></tr>
<s:iterator value="profileList"><tr><td><s:property value="profilename"/></td><td><s:property value="id"/></td></tr></s:iterator></table>
<textarea name="profileFieldJson">[]</textarea>
<h2>Add to page layouts</h2>
<s:iterator value="layoutList"><label><input type="checkbox" name="layoutIds" value="<s:property value="id"/>"/><s:property value="name"/></label><br/></s:iterator>
<label><input type="checkbox" name="createObj" value="true"/> Save &amp; new</label>
<button type="submit">Save</button>
</form>
</body></html>
