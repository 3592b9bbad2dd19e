<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Documents</title></head><body>
<h1>Documents</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="doc_list.jspf"%>
</body></html>
