<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New roll-up summary field</title></head><body>
<h1>New roll-up summary field</h1>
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
<tr><td>Summarized object</td><td><select name="childid"><s:iterator value="childObjs"><option value="<s:property value="schemetableId"/>:<s:property value="schemetableName"/>:<s:property value="schemefieldName"/>"><s:property value="labelName"/> (<s:property value="schemetableName"/>)</option></s:iterator></select>
 <a href="customFieldSetup.action?m=getChildFields&amp;objid=<s:property value="objid"/>&amp;childid=<s:property value="childid"/>">fields</a></td></tr>
<tr><td>Roll-up type</td><td><select name="childtype"><option value="count">COUNT</option><option value="sum">SUM</option><option value="min">MIN</option><option value="max">MAX</option></select></td></tr>
<tr><td>Field to aggregate (id:type)</td><td><input type="text" name="fieldid" value="<s:property value="fieldid"/>"/></td></tr>
<tr><td>Child fields</td><td><s:property value="childFields"/></td></tr>
<tr><td>Filter criteria</td><td><input type="checkbox" name="isAggfilter" value="true"/></td></tr>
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
