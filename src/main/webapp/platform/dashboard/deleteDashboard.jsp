<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Dashboard deleted</title></head><body>
<h1>Dashboard deleted</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="dashboard_list.jspf"%>
</body></html>
