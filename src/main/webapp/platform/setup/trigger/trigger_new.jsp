<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Trigger</title></head><body>
<h1>Trigger <s:property value="trigger.name"/></h1>
<s:actionmessage escape="false"/><s:actionerror/>
<form action="trigger.action" method="post"><input type="hidden" name="trigger.id" value="<s:property value="trigger.id"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="trigger.name" value="<s:property value="trigger.name"/>"/></td></tr>
<tr><td>Object *</td><td><select name="trigger.targetObjectId"><s:iterator value="targetObjList"><option value="<s:property value="id"/>" <s:if test="id == trigger.targetObjectId">selected</s:if>><s:property value="label"/></option></s:iterator></select></td></tr>
<tr><td>When *</td><td><select name="trigger.triggerTime"><s:iterator value="{'before insert','after insert','before update','after update','before delete','after delete'}" var="t"><option <s:if test="#t == trigger.triggerTime">selected</s:if>><s:property value="#t"/></option></s:iterator></select></td></tr>
<tr><td>Active</td><td><select name="trigger.isactive"><option value="true">yes</option><option value="false" <s:if test="trigger.isactive == 'false'">selected</s:if>>no</option></select></td></tr>
<tr><td>Version</td><td><input type="text" name="trigger.version" value="<s:property value="trigger.version == null ? '2' : trigger.version"/>"/></td></tr>
<tr><td>Remark</td><td><input type="text" name="trigger.remark" value="<s:property value="trigger.remark"/>"/></td></tr>
<tr><td>Code (body of doTrigger(record_old, record_new); result, userInfo) *</td><td><textarea name="trigger.triggerSource" rows="16" cols="90"><s:property value="trigger.triggerSource"/></textarea></td></tr>
</table>
<button type="submit" name="m" value="save">Save</button> <button type="submit" name="m" value="quickSave">Quick save</button>
</form>
<p><a href="trigger.action">Triggers</a></p>
</body></html>
