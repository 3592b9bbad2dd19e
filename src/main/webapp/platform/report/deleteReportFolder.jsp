<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Folder deleted</title></head><body>
<h1>Folder deleted</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="report_list.jspf"%>
</body></html>
