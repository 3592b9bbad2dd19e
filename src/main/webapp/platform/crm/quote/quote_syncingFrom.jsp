<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Stop syncing quote</title></head><body>
<h1>Stop syncing quote</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="quoteName"/> ← <s:property value="oppName"/></p>
<form action="quote.action" method="post"><input type="hidden" name="m" value="syncingFrom"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/><input type="hidden" name="step" value="true"/><button type="submit">Stop syncing</button></form>
</body></html>
