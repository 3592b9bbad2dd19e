<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Items to approve</title></head><body>
<h1>Items to approve</h1>
<%@ include file="/common/messages.jsp"%>
<p>(JSON: workItemId, relatedId, recordName, approvalName, submitter, submitted)</p>
<pre><s:property value="jsonmsg"/></pre>
<p><a href="manageAll.action">All pending items</a></p>
</body></html>
