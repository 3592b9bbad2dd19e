<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approvals</title></head><body>
<h1>Approvals</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="listAllHistoryPending.action">All pending approvals</a> <a href="listHistoryPending.action">Items to approve</a></p>
</body></html>
