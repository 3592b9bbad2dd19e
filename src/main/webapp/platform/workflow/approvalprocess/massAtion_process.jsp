<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approve or reject</title></head><body>
<h1>Approve or reject the chosen items</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Record</th><th>Process</th><th>Submitted by</th></tr>
<s:iterator value="listmap"><tr><td><s:property value="recordName"/></td><td><s:property value="approvalName"/></td><td><s:property value="submitter"/></td></tr></s:iterator></table>
<form action="processMass.action" method="post"><input type="hidden" name="workItemId" value="<s:property value="workItemId"/>"/><input type="hidden" name="retURL" value="listAllHistoryPending.action"/>
Comments <textarea name="comments"></textarea>
<button type="submit" name="actionType" value="Approved">Approve</button> <button type="submit" name="actionType" value="Rejected">Reject</button></form>
</body></html>
