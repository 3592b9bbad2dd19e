<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>single sign-on</title></head><body>
<h1>single sign-on</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="${pageContext.request.contextPath}/index.jsp">login page</a></p>
</body></html>
