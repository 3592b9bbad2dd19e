<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Page</title></head><body>
<h1>Page <s:property value="visualPage.label"/></h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Label</td><td><s:property value="visualPage.label"/></td></tr>
<tr><td>Name</td><td><s:property value="visualPage.name"/></td></tr>
<tr><td>Type</td><td><s:property value="visualPage.pageType"/></td></tr>
<tr><td>File</td><td><s:property value="visualPage.pageUrl"/></td></tr>
<tr><td>Markup</td><td><pre><s:property value="visualPage.pageSource"/></pre></td></tr>
</table>
<p><a href="controller.action?name=<s:property value="visualPage.name"/>">Open</a> | <a href="page.action?m=edit&amp;id=<s:property value="visualPage.id"/>">Edit</a> | <a href="page.action?m=delete&amp;id=<s:property value="visualPage.id"/>">Delete</a> | <a href="page.action">Pages</a></p>
</body></html>
