<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Pending approvals</title></head><body>
<h1>Pending approvals</h1>
<%@ include file="/common/messages.jsp"%>
<form action="listAllHistoryPending.action" method="get">Process <input type="text" name="one" value="<s:property value="one"/>"/> Record <input type="text" name="two" value="<s:property value="two"/>"/> <button type="submit">Filter</button></form>
<form action="massAtion.action" method="post">
<table border="1"><tr><th></th><th>Record</th><th>Process</th><th>Assigned to</th><th>Submitted by</th><th>Submitted</th><th></th></tr>
<s:iterator value="listmap"><tr><td><input type="checkbox" name="workItemId" value="<s:property value="workItemId"/>"/></td>
<td><a href="query.action?id=<s:property value="relatedId"/>&amp;m=query"><s:property value="recordName"/></a></td><td><s:property value="approvalName"/></td>
<td><s:property value="actorName"/></td><td><s:property value="submitter"/></td><td><s:property value="submitted"/></td>
<td><a href="processInstanceWorkitem.action?workItemId=<s:property value="workItemId"/>&amp;relatedId=<s:property value="relatedId"/>">Approve/reject</a>
<a href="processReassignWorkitem.action?workItemId=<s:property value="workItemId"/>&amp;relatedId=<s:property value="relatedId"/>">Reassign</a></td></tr></s:iterator>
</table>
<button type="submit" name="optiontype" value="process">Approve/reject chosen</button> <button type="submit" name="optiontype" value="reassign">Reassign chosen</button>
</form>
<p>Pages: <s:property value="allpage"/></p>
</body></html>
