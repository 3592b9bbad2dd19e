<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Escalation action</title></head><body>
<h1>Escalation action</h1>
<%@ include file="/common/messages.jsp"%>
<form action="escalation.action" method="post"><input type="hidden" name="m" value="saveaction"/>
<input type="hidden" name="enid" value="${enid}"/><input type="hidden" name="eaction.id" value="${eaction.id}"/>
<table><tr><td>Hours</td><td><input name="eaction.escalationhour" value="<s:property value="eaction.escalationhour"/>"/></td></tr>
<tr><td>Minutes</td><td><input name="eaction.escalationminute" value="<s:property value="eaction.escalationminute"/>"/></td></tr>
<tr><td>Assign to (user id)</td><td><input name="eaction.assignid" value="<s:property value="eaction.assignid"/>"/></td></tr>
<tr><td>Assign template</td><td><input name="eaction.assigntemplateid" value="<s:property value="eaction.assigntemplateid"/>"/></td></tr>
<tr><td>Notify (user id)</td><td><input name="eaction.notifyid" value="<s:property value="eaction.notifyid"/>"/></td></tr>
<tr><td>Notify template</td><td><input name="eaction.notifytemplateid" value="<s:property value="eaction.notifytemplateid"/>"/></td></tr>
<tr><td>Notify owner</td><td><s:checkbox name="eaction.isnotifyowner" value="eaction.isnotifyowner" theme="simple"/></td></tr>
<tr><td>Other e-mail</td><td><input name="eaction.otheremail" value="<s:property value="eaction.otheremail"/>"/></td></tr></table>
<button type="submit">Save</button></form>
</body></html>
