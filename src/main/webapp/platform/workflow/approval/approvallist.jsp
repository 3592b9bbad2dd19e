<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approval processes</title></head><body>
<h1>Approval processes</h1>
<%@ include file="/common/messages.jsp"%>
<form action="approvallist.action" method="get">Object: <select name="targetobjectid"><s:iterator value="targetobjectmap"><option value="<s:property value="key"/>" <s:if test="key == targetobjectid">selected</s:if>><s:property value="value"/></option></s:iterator></select>
<button type="submit">Show</button></form>
<p><a href="tznewpage.action?targetobjectid=<s:property value="targetobjectid"/>">New process (quick)</a>
<a href="newprocess.action?targetobjectid=<s:property value="targetobjectid"/>&amp;newprocessnextnum=1">New process (standard)</a></p>
<s:iterator value="#{'Active':activeobjlist,'Inactive':inactiveobjlist}">
<h2><s:property value="key"/></h2>
<table border="1"><tr><th>Name</th><th>API name</th><th>Description</th><th></th></tr>
<s:iterator value="value"><tr><td><a href="approvaldetail.action?objid=<s:property value="id"/>"><s:property value="name"/></a></td><td><s:property value="apiName"/></td><td><s:property value="comments"/></td>
<td><a href="approvalenable.action?objid=<s:property value="id"/>&amp;targetobjectid=<s:property value="targetObject"/>">Activate/deactivate</a>
<a href="cloneApproval.action?objid=<s:property value="id"/>">Clone</a> <a href="deleteapproval.action?objid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table></s:iterator>
</body></html>
