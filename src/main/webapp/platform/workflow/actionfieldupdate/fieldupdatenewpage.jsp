<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New field update</title></head><body>
<h1>New field update</h1>
<%@ include file="/common/messages.jsp"%>
<form action="savefieldupdate.action" method="post"><%@ include file="hidden.jspf"%>
<%@ include file="valueform.jspf"%>
<button type="submit" name="saveflag" value="">Save</button> <button type="submit" name="saveflag" value="1">Save &amp; new</button></form>
</body></html>
