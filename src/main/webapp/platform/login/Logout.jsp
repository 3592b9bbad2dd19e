<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>logout</title></head><body>
<h1>logout</h1>
<p>You have logged out.</p>
<%@ include file="/platform/login/login_form.jspf"%>
</body></html>
