<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Time trigger</title></head><body>
<h1>Time trigger: <s:property value="obj.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveTimeTrigger.action" method="post">
<input type="hidden" name="objid" value="<s:property value="obj.id"/>"/><input type="hidden" name="retURL" value="detailWorkflow.action?objid=<s:property value="obj.id"/>"/>
<input type="hidden" name="workflowdepend.id" value="<s:property value="workflowdepend.id"/>"/>
<input type="text" name="workflowdepend.nums" value="<s:property value="workflowdepend.nums"/>"/>
<select name="workflowdepend.unit"><s:iterator value="#{'D':'Days','H':'Hours'}"><option value="<s:property value="key"/>" <s:if test="workflowdepend.unit == key">selected</s:if>><s:property value="value"/></option></s:iterator></select>
<select name="workflowdepend.operator"><s:iterator value="#{'after':'After','before':'Before'}"><option value="<s:property value="key"/>" <s:if test="workflowdepend.operator == key">selected</s:if>><s:property value="value"/></option></s:iterator></select>
<select name="workflowdepend.fieldid"><s:iterator value="targetobjectfieldmap"><option value="<s:property value="key"/>" <s:if test="workflowdepend.fieldid == key">selected</s:if>><s:property value="value"/></option></s:iterator></select>
<button type="submit">Save</button></form>
</body></html>
