<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>forgotten password</title></head><body>
<h1>forgotten password</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="/platform/login/verify_form.jspf"%>
</body></html>
