<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Outlook configuration</title></head><body>
<h1>Outlook configuration <s:property value="outlook.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveoutlook.action" method="post"><input type="hidden" name="outlook.id" value="<s:property value="outlook.id"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="outlook.name" value="<s:property value="outlook.name"/>"/></td></tr>
<tr><td>Active</td><td><select name="outlook.isenabled"><option value="1">yes</option><option value="0" <s:if test="outlook.isenabled == '0'">selected</s:if>>no</option></select></td></tr>
<tr><td>Description</td><td><input type="text" name="outlook.description" value="<s:property value="outlook.description"/>"/></td></tr>
<tr><td>Assigned to (Profile:id,User:id,…) *</td><td><input type="text" name="outlook.accessibleuserset" size="60" value="<s:property value="outlook.accessibleuserset"/>"/></td></tr>
<tr><td>Add e-mail</td><td><input type="text" name="outlook.addemail" value="<s:property value="outlook.addemail"/>"/></td></tr>
<tr><td>Contacts: direction (1–3), mappings (field:OutlookField,…)</td><td><input type="text" name="outlook.contactSyncDir" value="<s:property value="outlook.contactSyncDir"/>"/> <input type="text" name="outlook.contactFieldMappings" size="50" value="<s:property value="outlook.contactFieldMappings"/>"/></td></tr>
<tr><td>Leads: direction, mappings</td><td><input type="text" name="outlook.leadSyncDir" value="<s:property value="outlook.leadSyncDir"/>"/> <input type="text" name="outlook.leadFieldMappings" size="50" value="<s:property value="outlook.leadFieldMappings"/>"/></td></tr>
<tr><td>Events: direction (1–4), mappings</td><td><input type="text" name="outlook.eventSyncDir" value="<s:property value="outlook.eventSyncDir"/>"/> <input type="text" name="outlook.eventFieldMappings" size="50" value="<s:property value="outlook.eventFieldMappings"/>"/></td></tr>
<tr><td>Tasks: direction (1–4), mappings</td><td><input type="text" name="outlook.taskSyncDir" value="<s:property value="outlook.taskSyncDir"/>"/> <input type="text" name="outlook.taskFieldMappings" size="50" value="<s:property value="outlook.taskFieldMappings"/>"/></td></tr>
</table>
<button type="submit" name="butn" value="save">Save</button> <button type="submit" name="butn" value="fuzhi">Save as new</button>
</form>
<h2>Users and profiles</h2><p><s:iterator value="list"><s:property value="type"/>:<s:property value="id"/> <s:property value="name"/><br/></s:iterator></p>
<h2>Fields</h2><p><s:iterator value="outlist"><s:property/> </s:iterator></p>
</body></html>
