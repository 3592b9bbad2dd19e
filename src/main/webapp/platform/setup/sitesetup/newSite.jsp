<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New site</title></head><body>
<h1>New site</h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveSite.action" method="post">
<table>
<tr><td>Name *</td><td><input type="text" name="site_name"/></td></tr>
<tr><td>Description</td><td><input type="text" name="description"/></td></tr>
<tr><td>Active</td><td><select name="available"><option value="1">yes</option><option value="0">no</option></select></td></tr>
<tr><td>Home page *</td><td><select name="enable_page"><s:iterator value="list"><option value="<s:property value="id"/>"><s:property value="label"/></option></s:iterator></select></td></tr>
<tr><td>Page when inactive</td><td><select name="disabled_page"><option value="">--</option><s:iterator value="list"><option value="<s:property value="id"/>"><s:property value="label"/></option></s:iterator></select></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
