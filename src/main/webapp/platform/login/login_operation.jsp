<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>operation</title></head><body>
<h1>operation</h1>
<p><s:property value="appName"/></p>
<p><a href="${pageContext.request.contextPath}<s:property value="rtnURL"/>">continue</a> | <a href="${pageContext.request.contextPath}/Logout.action">logout</a></p>
</body></html>
