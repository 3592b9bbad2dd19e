<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit sharing</title></head><body>
<h1>Edit sharing</h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveeditshre.action" method="post"><input type="hidden" name="rid" value="<s:property value="rid"/>"/><input type="hidden" name="shreid" value="<s:property value="shreid"/>"/>
<table>
<tr><td>Shared with</td><td><s:property value="fore.type"/> <s:property value="fore.userorothid"/></td></tr>
<tr><td>Access</td><td><select name="ycqx"><option value="read">read</option><option value="write" <s:if test="fore.forecastAccess == 'write'">selected</s:if>>write</option></select></td></tr>
<tr><td>May submit</td><td><select name="tj"><option value="false">no</option><option value="true" <s:if test="fore.isenablesubmit == 'true'">selected</s:if>>yes</option></select></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
