<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Reassign</title></head><body>
<h1>Reassign the chosen items</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Record</th><th>Process</th><th>Assigned to</th></tr>
<s:iterator value="listmap"><tr><td><s:property value="recordName"/></td><td><s:property value="approvalName"/></td><td><s:property value="actorName"/></td></tr></s:iterator></table>
<form action="massReassign.action" method="post"><input type="hidden" name="workItemId" value="<s:property value="workItemId"/>"/><input type="hidden" name="retURL" value="listAllHistoryPending.action"/>
New approver (user id) <input type="text" name="fprId"/> Comments <input type="text" name="comments"/> <button type="submit">Reassign</button></form>
</body></html>
