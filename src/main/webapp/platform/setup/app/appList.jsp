<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Apps</title></head><body>
<h1>Apps</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="tabSetWizard.action">New app</a> | <a href="queryAppSort.action">Reorder</a></p>
<table border="1"><tr><th>App</th><th>Description</th><th>Custom</th><th></th></tr>
<s:iterator value="objlist"><tr><td><a href="queryAppById.action?id=<s:property value="id"/>"><s:property value="appLabel"/></a></td><td><s:property value="description"/></td><td><s:property value="iscustom"/></td>
<td><a href="queryModifyPage.action?id=<s:property value="id"/>">Edit</a><s:if test="iscustom == '1'"> | <a href="deleteApp.action?id=<s:property value="id"/>&amp;rtnURL=appList.action">Delete</a></s:if></td></tr></s:iterator>
</table>
</body></html>
