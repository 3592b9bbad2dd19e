<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Language</title></head><body>
<h1>Language <s:property value="lang.value"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="translationWorkbench.action" method="post"><input type="hidden" name="m" value="save"/><input type="hidden" name="lang.id" value="<s:property value="lang.id"/>"/>
<table>
<tr><td>Language code *</td><td><input type="text" name="lang.value" value="<s:property value="lang.value"/>"/></td></tr>
<tr><td>Encoding</td><td><input type="text" name="lang.encoding" value="<s:property value="lang.encoding"/>"/></td></tr>
<tr><td>Active</td><td><select name="lang.isenable"><option value="true">yes</option><option value="false" <s:if test="lang.isenable == 'false'">selected</s:if>>no</option></select></td></tr>
<tr><td>Default</td><td><select name="lang.isdefault"><option value="false">no</option><option value="true" <s:if test="lang.isdefault == 'true'">selected</s:if>>yes</option></select></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
