<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>SMS alerts</title></head><body>
<h1>SMS alerts</h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Description</td><td><s:property value="obj.description"/></td></tr>
<tr><td>Object</td><td><s:property value="obj.targetObject"/></td></tr>
<tr><td>Template</td><td><s:property value="obj.emailTemplateId"/></td></tr>
<tr><td>Recipients</td><td><s:property value="obj.recipientSet"/></td></tr>
<tr><td>Additional addresses</td><td><s:property value="obj.addtionalEmail"/></td></tr>
</table>
<p><a href="smsactionedit.action?objid=<s:property value="obj.id"/>">Edit</a> <a href="deletesmsAlert.action?objid=<s:property value="obj.id"/>">Delete</a> <a href="smsactionlist.action">SMS alerts</a></p>
</body></html>
