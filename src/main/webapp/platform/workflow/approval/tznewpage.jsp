<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New approval process</title></head><body>
<h1>New approval process (quick): <s:property value="targetobject"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="tzsavenewbutton.action" method="post"><input type="hidden" name="targetobjectid" value="<s:property value="targetobjectid"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="obj.name"/></td></tr>
<tr><td>API name</td><td><input type="text" name="obj.apiName"/></td></tr>
<tr><td>Description</td><td><textarea name="obj.comments"></textarea></td></tr>
<tr><td>Entry conditions (JSON)</td><td><input type="text" name="conditionVals"/></td></tr>
<tr><td>Record editing while pending</td><td><select name="obj.recordEditPattern"><option value="radlock">Administrator only</option><option value="radlockW">Administrator or current approver</option></select></td></tr>
<tr><td>Approver type</td><td><select name="approvalstep.approverType"><option value="user">Users</option><option value="Manual">Chosen by the submitter</option></select></td></tr>
<tr><td>Approvers (user ids, separated by ;)</td><td><input type="text" name="approvalstep.approvers"/></td></tr>
<tr><td>User fields</td><td><s:iterator value="lookupFields"><s:property value="labelName"/> </s:iterator></td></tr>
</table>
<button type="submit">Save</button></form>
<p><a href="approvallist.action?targetobjectid=<s:property value="targetobjectid"/>">Approval processes</a></p>
</body></html>
