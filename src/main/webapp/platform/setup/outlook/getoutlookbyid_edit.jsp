<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Outlook configuration</title></head><body>
<h1>Outlook configuration <s:property value="outlook.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Name</td><td><s:property value="outlook.name"/></td></tr>
<tr><td>Active</td><td><s:property value="outlook.isenabled"/></td></tr>
<tr><td>Description</td><td><s:property value="outlook.description"/></td></tr>
<tr><td>Add e-mail</td><td><s:property value="outlook.addemail"/></td></tr>
<tr><td>Sync direction (contacts / leads / events / tasks)</td><td><s:property value="outlook.contactSyncDir"/> / <s:property value="outlook.leadSyncDir"/> / <s:property value="outlook.eventSyncDir"/> / <s:property value="outlook.taskSyncDir"/></td></tr>
</table>
<h2>Assigned to</h2>
<table border="1"><tr><th>Type</th><th>Name</th></tr><s:iterator value="oluplm"><tr><td><s:property value="type"/></td><td><s:property value="name"/></td></tr></s:iterator></table>
<h2>Field mappings</h2>
<table border="1"><tr><th>Object</th><th>Field</th><th>Outlook field</th></tr><s:iterator value="delist"><tr><td><s:property value="type"/></td><td><s:property value="field"/></td><td><s:property value="outlookfield"/></td></tr></s:iterator></table>
<p><a href="getoutlookinfobyid.action?olid=<s:property value="outlook.id"/>">Edit</a> | <a href="getoutlooklist.action">Configurations</a></p>
</body></html>
