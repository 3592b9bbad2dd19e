<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approve or reject</title></head><body>
<h1>Approve or reject: <s:property value="rname"/></h1>
<%@ include file="/common/messages.jsp"%>
<table><s:iterator value="showlist"><tr><td><s:property value="label"/></td><td><s:property value="value"/></td></tr></s:iterator></table>
<form action="process.action" method="post"><input type="hidden" name="workItemId" value="<s:property value="workItemId"/>"/>
<input type="hidden" name="relatedId" value="<s:property value="relatedId"/>"/><input type="hidden" name="retURL" value="<s:property value="retURL"/>"/>
Comments <textarea name="comments"></textarea>
<button type="submit" name="actionType" value="Approved">Approve</button> <button type="submit" name="actionType" value="Rejected">Reject</button></form>
<%@ include file="history.jspf"%>
</body></html>
