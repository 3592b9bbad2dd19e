<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Document saved</title></head><body>
<h1>Document saved</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="doc_detail.jspf"%>
</body></html>
