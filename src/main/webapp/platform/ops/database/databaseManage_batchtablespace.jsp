<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>batch tablespaces</title></head><body>
<h1>batch tablespaces</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="${pageContext.request.contextPath}/databaseManage.action">database administration</a></p>
</body></html>
