<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sync quote to opportunity</title></head><body>
<h1>Sync quote to opportunity</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="quoteName"/> → <s:property value="oppName"/></p>
<form action="quote.action" method="post"><input type="hidden" name="m" value="syncingTo"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/><input type="hidden" name="step" value="true"/><button type="submit">Sync</button></form>
</body></html>
