<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>My e-mail</title></head><body>
<h1>My e-mail to CRM</h1>
<%@ include file="/common/messages.jsp"%>
<form action="savemyemail.action" method="post"><input type="hidden" name="tsemail.id" value="<s:property value="tsemail.id"/>"/>
<table>
<tr><td>Accepted sender address *</td><td><input type="text" name="tsemail.acceptableEmail" value="<s:property value="tsemail.acceptableEmail"/>"/></td></tr>
<tr><td>Relate mail to (lead,contacts)</td><td><input type="text" name="tsemail.relatedObject" value="<s:property value="tsemail.relatedObject"/>"/></td></tr>
<tr><td>When several records match (1–3)</td><td><input type="text" name="tsemail.conflictBehavior" value="<s:property value="tsemail.conflictBehavior"/>"/></td></tr>
<tr><td>Keep attachments</td><td><select name="tsemail.isattachment"><option value="1">yes</option><option value="0" <s:if test="tsemail.isattachment == '0'">selected</s:if>>no</option></select></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
