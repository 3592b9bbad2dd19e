<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New export template</title></head><body>
<h1>New export template</h1>
<%@ include file="/common/messages.jsp"%>
<form action="dataManage.action" method="post"><input type="hidden" name="m" value="savexptemp"/><input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="tempname"/></td></tr>
<tr><td>Description</td><td><input type="text" name="tempdes"/></td></tr>
<tr><td>Fields (API names, comma-separated) *</td><td><input type="text" name="checkedname" size="60"/></td></tr>
<tr><td>Keep the filter <s:property value="condit"/></td><td><input type="checkbox" name="conditionVals" value="true"/></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
