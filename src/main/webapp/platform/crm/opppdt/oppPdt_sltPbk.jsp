<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Opportunity products: choose price book</title></head><body>
<h1>Opportunity products: choose price book</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="oppName"/></p>
<form action="oppPdt.action" method="post"><input type="hidden" name="m" value="savePbk"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/><input type="hidden" name="step" value="<s:property value="step"/>"/>
<select name="pricebookId"><s:iterator value="pricebooksMap"><option value="${key}">${value}</option></s:iterator></select> <button type="submit">Save</button></form>
</body></html>
