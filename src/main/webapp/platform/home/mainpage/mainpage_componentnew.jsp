<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Home page component</title></head><body>
<h1>Home page component</h1>
<%@ include file="/common/messages.jsp"%>
<form action="mainpage.action" method="post"><input type="hidden" name="m" value="componentsave"/><input type="hidden" name="rtnURL" value="mainpage.action?m=maincomponent"/>
<input type="hidden" name="component.id" value="<s:property value="component.id"/>"/>
<table>
<tr><td>Name (file name) *</td><td><input type="text" name="component.name" value="<s:property value="component.name"/>"/></td></tr>
<tr><td>Column</td><td><select name="component.type"><option value="1">wide</option><option value="0" <s:if test="component.type == '0'">selected</s:if>>narrow</option></select></td></tr>
<tr><td>Content (page markup) *</td><td><textarea name="component.content" rows="12" cols="80"><s:property value="component.content"/></textarea></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
