<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>E-mail alerts</title></head><body>
<h1>E-mail alerts</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="emailactionselectobj.action">New</a></p>
<table border="1"><tr><th>Description</th><th>Object</th><th>Template</th><th>Recipients</th><th></th></tr>
<s:iterator value="objlist"><tr><td><a href="detailEmailAlert.action?objid=<s:property value="id"/>"><s:property value="description"/></a></td>
<td><s:property value="targetObject"/></td><td><s:property value="emailTemplateId"/></td><td><s:property value="recipientSet"/> <s:property value="addtionalEmail"/></td>
<td><a href="emailactionedit.action?objid=<s:property value="id"/>">Edit</a> <a href="deleteEmailAlert.action?objid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
