<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>SMS alerts</title></head><body>
<h1>SMS alerts: object</h1>
<%@ include file="/common/messages.jsp"%>
<form action="smsactionnew.action" method="post">
<select name="targetobjectid"><s:iterator value="targetobjectmap"><option value="<s:property value="key"/>"><s:property value="value"/></option></s:iterator></select>
<button type="submit">Next</button></form>
<p><a href="smsactionlist.action">SMS alerts</a></p>
</body></html>
