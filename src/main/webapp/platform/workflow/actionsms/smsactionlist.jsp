<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>SMS alerts</title></head><body>
<h1>SMS alerts</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="smsactionselectobj.action">New</a></p>
<table border="1"><tr><th>Description</th><th>Object</th><th>Template</th><th>Recipients</th><th></th></tr>
<s:iterator value="objlist"><tr><td><a href="detailsmsAlert.action?objid=<s:property value="id"/>"><s:property value="description"/></a></td>
<td><s:property value="targetObject"/></td><td><s:property value="emailTemplateId"/></td><td><s:property value="recipientSet"/> <s:property value="addtionalEmail"/></td>
<td><a href="smsactionedit.action?objid=<s:property value="id"/>">Edit</a> <a href="deletesmsAlert.action?objid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
