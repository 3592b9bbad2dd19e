<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Document history</title></head><body>
<h1>Document history</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="history.jspf"%>
<p><a href="queryDocumentById.action?documentId=<s:property value="_id"/>">Back</a></p>
</body></html>
