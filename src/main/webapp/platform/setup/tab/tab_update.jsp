<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit tab</title></head><body>
<h1>Edit tab <s:property value="tabName"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="tab.action" method="post"><input type="hidden" name="m" value="updatesavetab"/>
<input type="hidden" name="id" value="<s:property value="id"/>"/><input type="hidden" name="type" value="<s:property value="type"/>"/>
<table>
<s:if test="type == 'page'"><tr><td>Name</td><td><input type="text" name="pname" value="<s:property value="pname"/>"/></td></tr></s:if>
<tr><td>Tab label *</td><td><input type="text" name="tabName" value="<s:property value="tabName"/>"/></td></tr>
<tr><td>Tab style *</td><td><input type="text" name="tabStyle" value="<s:property value="tabStyle"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="p3"><s:property value="p3"/></textarea></td></tr>
</table>
<input type="submit" value="Save"/></form>
<p><a href="tab.action?m=list">Tabs</a></p>
</body></html>
