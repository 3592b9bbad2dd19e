<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>new password</title></head><body>
<h1>new password</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="/platform/login/newpw_form.jspf"%>
</body></html>
