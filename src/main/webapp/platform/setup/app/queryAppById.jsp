<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>App</title></head><body>
<h1>App <s:property value="app.appLabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Label</td><td><s:property value="app.appLabel"/></td></tr>
<tr><td>Name</td><td><s:property value="app.appname"/></td></tr>
<tr><td>Description</td><td><s:property value="app.description"/></td></tr>
<tr><td>Default tab</td><td><s:property value="app.defaultLaunchTabName"/></td></tr>
<tr><td>Tabs</td><td><s:property value="app.tabName" escapeHtml="false"/></td></tr>
<tr><td>Logo</td><td><img src="getlogobyappid.action?appId=<s:property value="app.id"/>" alt="logo"/></td></tr>
</table>
<p><a href="queryModifyPage.action?id=<s:property value="app.id"/>">Edit</a> | <a href="appList.action">Apps</a></p>
</body></html>
