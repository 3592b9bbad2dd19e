<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New image field</title></head><body>
<h1>New image field</h1>
<%@ include file="/common/messages.jsp"%>
<form action="customFieldSetup.action" method="post">
<input type="hidden" name="m" value="validateImg"/><input type="hidden" name="objid" value="<s:property value="objid"/>"/>
Check an image formula: <input type="text" name="formulaText"/> <button type="submit">Check syntax</button></form>
<form action="customFieldSetup.action" method="post">
<input type="hidden" name="m" value="save"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="fdtype" value="<s:property value="fdtype"/>"/>
<input type="hidden" name="dtype" value="<s:property value="dtype"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<table>
<tr><td>Label</td><td><input type="text" name="obj.nameLabel" value="<s:property value="obj.nameLabel"/>"/></td></tr>
<tr><td>API name</td><td><input type="text" name="obj.schemefieldName" value="<s:property value="obj.schemefieldName"/>"/>__c</td></tr>
<tr><td>Source</td><td><select name="formulaType"><option value="upload">Upload</option><option value="ref">Formula</option></select></td></tr>
<tr><td>Formula</td><td><input type="text" name="formulaText" value="<s:property value="formulaText"/>"/></td></tr>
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
