<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New fiscal year</title></head><body>
<h1>New fiscal year</h1>
<%@ include file="/common/messages.jsp"%><s:if test="mes != null"><p><s:property value="mes"/></p></s:if>
<form action="fiscalyear.action" method="post"><input type="hidden" name="m" value="fiscalyearsave"/><input type="hidden" name="rtnURL" value="fiscalyear.action?m=query"/>
<table>
<tr><td>Name *</td><td><input type="text" name="fiscalyearname" value="<s:property value="fiscalyearname"/>"/></td></tr>
<tr><td>Start date (yyyy-MM-dd) *</td><td><input type="text" name="fiscalyearStartdate" value="<s:property value="fiscalyearStartdate"/>"/></td></tr>
<tr><td>End date (yyyy-MM-dd) *</td><td><input type="text" name="fiscalyearEnddate" value="<s:property value="fiscalyearEnddate"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="fiscalyeardescription"><s:property value="fiscalyeardescription"/></textarea></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
