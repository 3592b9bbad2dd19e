<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Dashboards</title></head><body>
<h1>Dashboards</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="dashboard_list.jspf"%>
</body></html>
