<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>File replaced</title></head><body>
<h1>File replaced</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="doc_detail.jspf"%>
</body></html>
