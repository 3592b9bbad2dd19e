<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>change password</title></head><body>
<h1>change password</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="${pageContext.request.contextPath}/home_mainPage.action">home</a></p>
</body></html>
