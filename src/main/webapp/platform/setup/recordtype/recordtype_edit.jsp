<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit record type</title></head><body>
<h1>Edit record type <s:property value="obj.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="recordtype.action" method="post"><input type="hidden" name="m" value="editsave"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<input type="hidden" name="obj.id" value="<s:property value="obj.id"/>"/>
<input type="hidden" name="obj.relatedObject" value="<s:property value="obj.relatedObject"/>"/>
<table>
<tr><td>Name</td><td><input type="text" name="obj.name" value="<s:property value="obj.name"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="obj.description"><s:property value="obj.description"/></textarea></td></tr>
<tr><td>Active</td><td><input type="text" name="obj.isenable" value="<s:property value="obj.isenable"/>"/></td></tr>
</table><button type="submit">Save</button></form>
<p><a href="recordtype.action?m=list&amp;objid=<s:property value="objid"/>">Record types</a></p>
</body></html>
