<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Forecast hierarchy</title></head><body>
<h1>Forecast hierarchy of <s:property value="orgname"/></h1>
<%@ include file="/common/messages.jsp"%>
<p>Roles (JSON): <s:property value="jsonString"/></p>
<form action="userenable.action" method="get">Role id: <input type="text" name="rid"/> <input type="submit" value="Users enabled for forecasts"/></form>
<form action="getRoleuser.action" method="get">Role id: <input type="text" name="rid"/> <input type="submit" value="Forecast manager"/></form>
<form action="getForecastSHare.action" method="get">Role id: <input type="text" name="rid"/> <input type="submit" value="Forecast sharing"/></form>
<form action="quotasedit.action" method="get">User id: <input type="text" name="userid"/> <input type="submit" value="Quotas"/></form>
<p><a href="forecasts.action">Forecast settings</a></p>
</body></html>
