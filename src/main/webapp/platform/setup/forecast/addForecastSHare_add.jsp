<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Share forecasts</title></head><body>
<h1>Share forecasts</h1>
<%@ include file="/common/messages.jsp"%>
<p>Users, roles and areas: <s:iterator value="geturlist"><s:property value="type"/>:<s:property value="id"/> <s:property value="name"/><br/></s:iterator></p>
<form action="saveForecastSHare.action" method="post"><input type="hidden" name="rid" value="<s:property value="rid"/>"/>
<table>
<tr><td>Share with (type:id, comma-separated; User, Role, RoleSub, Area) *</td><td><input type="text" name="selectedItems" size="60"/></td></tr>
<tr><td>Access</td><td><select name="ycqx"><option value="read">read</option><option value="write">write</option></select></td></tr>
<tr><td>May submit</td><td><select name="tj"><option value="false">no</option><option value="true">yes</option></select></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
