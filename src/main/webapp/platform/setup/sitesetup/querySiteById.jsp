<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit site</title></head><body>
<h1>Edit site</h1>
<%@ include file="/common/messages.jsp"%>
<form action="updateSite.action" method="post">
<table>
<tr><td>Name *</td><td><input type="text" name="site_name" value="<s:property value="site_name"/>"/></td></tr>
<tr><td>Description</td><td><input type="text" name="description" value="<s:property value="description"/>"/></td></tr>
<tr><td>Active</td><td><select name="available"><option value="1">yes</option><option value="0" <s:if test="available == '0'">selected</s:if>>no</option></select></td></tr>
<tr><td>Home page *</td><td><select name="enable_page"><s:iterator value="list"><option value="<s:property value="id"/>" <s:if test="id == enable_page">selected</s:if>><s:property value="label"/></option></s:iterator></select></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
