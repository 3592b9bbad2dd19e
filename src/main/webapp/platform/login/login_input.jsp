<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>login</title></head><body>
<h1>login</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="/platform/login/login_form.jspf"%>
</body></html>
