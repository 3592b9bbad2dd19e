<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Clone approval process</title></head><body>
<h1>Clone approval process</h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveCloneApproval.action" method="post"><input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="obj.name" value="<s:property value="obj.name"/>"/></td></tr>
<tr><td>API name</td><td><input type="text" name="obj.apiName" value="<s:property value="obj.apiName"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="obj.comments"><s:property value="obj.comments"/></textarea></td></tr>
</table>
<button type="submit">Save</button></form>
</body></html>
