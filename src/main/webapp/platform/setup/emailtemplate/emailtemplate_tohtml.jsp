<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>E-mail template</title></head><body>
<h1>E-mail template (tohtml)</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="_form.jspf"%>
</body></html>
