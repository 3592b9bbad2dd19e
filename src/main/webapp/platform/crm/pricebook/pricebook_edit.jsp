<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit price book</title></head><body>
<h1>Edit price book</h1>
<%@ include file="/common/messages.jsp"%>
<form action="pricebook.action" method="post"><input type="hidden" name="m" value="save"/><input type="hidden" name="obj.id" value="<s:property value="obj.id"/>"/>
<table><tr><td>Name</td><td><input name="obj.name" value="<s:property value="obj.name"/>"/></td></tr><tr><td>Description</td><td><input name="obj.description" value="<s:property value="obj.description"/>"/></td></tr><tr><td>Active</td><td><select name="obj.isenable"><option value="true">yes</option><option value="false">no</option></select></td></tr></table>
<button type="submit">Save</button></form>
</body></html>
