<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approval process</title></head><body>
<h1>Approval process</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="detail.jspf"%>
</body></html>
