<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Task</title></head><body>
<h1>Task: <s:property value="targetobject"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveActionTask.action" method="post">
<input type="hidden" name="obj.id" value="<s:property value="obj.id"/>"/>
<input type="hidden" name="targetobjectid" value="<s:property value="targetobjectid"/>"/><input type="hidden" name="targetobject" value="<s:property value="targetobject"/>"/>
<input type="hidden" name="parentid" value="<s:property value="parentid"/>"/><input type="hidden" name="ruletype" value="<s:property value="ruletype"/>"/>
<input type="hidden" name="retURL" value="<s:property value="retURL == null ? 'taskactionlist.action' : retURL"/>"/>
<table>
<tr><td>Subject *</td><td><input type="text" name="obj.subject" value="<s:property value="obj.subject"/>"/></td></tr>
<tr><td>Assigned to (user id, or role:/owner:/created:/relation: id)</td><td><input type="text" name="obj.ownid" value="<s:property value="obj.ownid"/>"/></td></tr>
<tr><td>Due date</td><td><select name="obj.relatedDateField"><s:iterator value="targetobjectfieldmap"><option value="<s:property value="key"/>" <s:if test="obj.relatedDateField == key">selected</s:if>><s:property value="value"/></option></s:iterator></select>
+ <input type="text" name="obj.increasedays" value="<s:property value="obj.increasedays"/>"/> days</td></tr>
<tr><td>Status</td><td><input type="text" name="obj.status" value="<s:property value="obj.status"/>"/></td></tr>
<tr><td>Priority</td><td><input type="text" name="obj.priority" value="<s:property value="obj.priority"/>"/></td></tr>
<tr><td>Notify assignee</td><td><input type="checkbox" name="obj.notifyOwner" value="1" <s:if test="obj.notifyOwner == '1'">checked</s:if>/></td></tr>
<tr><td>Comments</td><td><textarea name="obj.comments"><s:property value="obj.comments"/></textarea></td></tr>
</table>
<button type="submit">Save</button></form>
</body></html>
