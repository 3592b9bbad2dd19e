<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Quote PDF templates</title></head><body>
<h1>Quote PDF templates</h1>
<%@ include file="/common/messages.jsp"%>
<form action="quote.action" method="post"><input type="hidden" name="m" value="topdf"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/><button type="submit">Create PDF</button></form>
</body></html>
