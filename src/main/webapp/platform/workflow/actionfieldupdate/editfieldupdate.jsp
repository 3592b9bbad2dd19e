<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit field update</title></head><body>
<h1>Edit field update</h1>
<%@ include file="/common/messages.jsp"%>
<form action="savefieldupdate.action" method="post"><%@ include file="hidden.jspf"%>
<input type="hidden" name="objid" value="<s:property value="obj.id"/>"/><input type="hidden" name="obj.id" value="<s:property value="obj.id"/>"/>
<%@ include file="valueform.jspf"%>
<button type="submit" name="saveflag" value="2">Save</button> <button type="submit" name="saveflag" value="3">Save &amp; new</button></form>
</body></html>
