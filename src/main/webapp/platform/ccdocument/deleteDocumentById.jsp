<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Document deleted</title></head><body>
<h1>Document deleted</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="queryDocumentList.action">Documents</a></p>
</body></html>
