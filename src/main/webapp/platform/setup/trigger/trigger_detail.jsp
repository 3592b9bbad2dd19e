<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Trigger</title></head><body>
<h1>Trigger <s:property value="trigger.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Name</td><td><s:property value="trigger.name"/></td></tr>
<tr><td>Object</td><td><s:property value="targetObj.label"/> (<s:property value="targetObj.schemetableName"/>)</td></tr>
<tr><td>When</td><td><s:property value="trigger.triggerTime"/></td></tr>
<tr><td>Active</td><td><s:property value="trigger.isactive"/></td></tr>
<tr><td>Version</td><td><s:property value="trigger.version"/></td></tr>
<tr><td>Remark</td><td><s:property value="trigger.remark"/></td></tr>
<tr><td>Code</td><td><pre><s:property value="trigger.triggerSource"/></pre></td></tr>
</table>
<p><a href="trigger.action?m=edit&amp;id=<s:property value="trigger.id"/>">Edit</a> | <a href="trigger.action?m=delete&amp;id=<s:property value="trigger.id"/>">Delete</a> | <a href="trigger.action">Triggers</a></p>
</body></html>
