<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>change password</title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1>change password</h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="isSuccess != '1'"><%@ include file="pwform.jspf"%></s:if>
</body></html>
