<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Assignment rule</title></head><body>
<h1>Assignment rule</h1>
<%@ include file="/common/messages.jsp"%>
<form action="assignment.action" method="post"><input type="hidden" name="m" value="saverule"/>
<input type="hidden" name="objid" value="${objid}"/><input type="hidden" name="assignRule.id" value="${assignRule.id}"/>
<table><tr><td>Name</td><td><input name="assignRule.name" value="<s:property value="assignRule.name"/>"/></td></tr>
<tr><td>Enabled</td><td><s:checkbox name="assignRule.isenabled" value="assignRule.isenabled" theme="simple"/></td></tr></table>
<button type="submit">Save</button></form>
</body></html>
