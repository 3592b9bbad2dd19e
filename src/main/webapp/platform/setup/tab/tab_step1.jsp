<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New tab: step 1</title></head><body>
<h1>New <s:property value="type"/> tab — step 1 of 3</h1>
<%@ include file="/common/messages.jsp"%>
<form action="tab.action" method="post"><input type="hidden" name="m" value="objectCustomTabWizard"/><input type="hidden" name="currentStage" value="1"/>
<input type="hidden" name="type" value="<s:property value="type"/>"/><input type="hidden" name="visited_0" value="1"/>
<s:property value="hiddenValues" escapeHtml="false"/>
<table>
<tr><td><s:if test="type == 'page'">Page</s:if><s:else>Object</s:else> *</td><td><select name="p1"><s:iterator value="objlist"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select></td></tr>
<s:if test="type == 'page'"><tr><td>Name *</td><td><input type="text" name="pname" value="<s:property value="pname"/>"/></td></tr></s:if>
<tr><td>Tab label *</td><td><input type="text" name="tabName" value="<s:property value="tabName"/>"/></td></tr>
<tr><td>Tab style *</td><td><input type="text" name="tabStyle" value="<s:property value="tabStyle"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="p3"><s:property value="p3"/></textarea></td></tr>
</table>
<input type="submit" value="Next"/></form>
</body></html>
