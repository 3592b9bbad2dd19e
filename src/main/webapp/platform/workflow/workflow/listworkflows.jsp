<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Workflow rules</title></head><body>
<h1>Workflow rules</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="selectObject.action">New rule</a></p>
<table border="1"><tr><th>Name</th><th>Object</th><th>Active</th><th>Description</th><th></th></tr>
<s:iterator value="objlist"><tr><td><a href="detailWorkflow.action?objid=<s:property value="id"/>"><s:property value="name"/></a></td>
<td><s:property value="targetObject"/></td><td><s:property value="isactive"/></td><td><s:property value="description"/></td>
<td><a href="editWorkflow.action?objid=<s:property value="id"/>">Edit</a> <a href="activeWorkflow.action?objid=<s:property value="id"/>&amp;retURL=listworkflows.action">Activate/deactivate</a>
<a href="cloneWorkflow.action?objid=<s:property value="id"/>">Clone</a> <a href="deleteWorkflow.action?objid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
