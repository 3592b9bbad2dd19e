<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>approvals</title></head><body>
<h1>approvals</h1>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/WeiXin_getmangeAllAppRequest.action">
process <input type="text" name="one" value="<s:property value="one"/>"/> record <input type="text" name="two" value="<s:property value="two"/>"/><button type="submit">search</button>
</form>
<table border="1"><tr><th>record</th><th>type</th><th>process</th><th>approver</th><th>submitted by</th><th>submitted</th></tr>
<s:iterator value="listmap" var="r"><tr><td><a href="<s:url value="/WeiXin_processInstanceWorkitem.action"><s:param name="workItemId" value="#r.workItemId"/><s:param name="relatedId" value="#r.relatedId"/></s:url>"><s:property value="#r.recordName"/></a></td><td><s:property value="#r.objtype"/></td><td><s:property value="#r.approvalName"/></td><td><s:property value="#r.actorName"/></td><td><s:property value="#r.submitter"/></td><td><s:property value="#r.submitted"/></td></tr></s:iterator>
</table>
<s:if test="sv_page > 1"><a href="<s:url value="/WeiXin_getmangeAllAppRequest.action"><s:param name="sv_page" value="sv_page - 1"/></s:url>">previous</a></s:if>
<a href="<s:url value="/WeiXin_getmangeAllAppRequest.action"><s:param name="sv_page" value="sv_page + 1"/></s:url>">next</a>
</body></html>
