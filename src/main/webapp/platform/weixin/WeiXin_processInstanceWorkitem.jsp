<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>approve</title></head><body>
<h1><s:property value="rname"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><s:iterator value="showlist" var="f"><tr><th><s:property value="#f.label"/></th><td><s:property value="#f.value"/></td></tr></s:iterator></table>
<form method="post" action="${pageContext.request.contextPath}/WeiXin_process.action">
<input type="hidden" name="workItemId" value="<s:property value="workItemId"/>"/>
<input type="hidden" name="relatedId" value="<s:property value="relatedId"/>"/>
<input type="hidden" name="retURL" value="<s:property value="retURL"/>"/>
comments <textarea name="comments"></textarea>
<button type="submit" name="actionType" value="Approved">approve</button>
<button type="submit" name="actionType" value="Rejected">reject</button>
</form>
<p><a href="<s:url value="/WeiXin_reassign.action"><s:param name="workItemId" value="workItemId"/><s:param name="relatedId" value="relatedId"/></s:url>">reassign</a></p>
<h2>history</h2>
<table border="1"><tr><th>step</th><th>status</th><th>actor</th><th>comments</th><th>date</th></tr>
<s:iterator value="historylist" var="h"><s:iterator value="#h.instancehis" var="i"><tr><td><s:property value="#h.stepName"/></td><td><s:property value="#i.stepStatus"/></td><td><s:property value="#i.actorid"/></td><td><s:property value="#i.comments"/></td><td><s:property value="#i.createdate"/></td></tr></s:iterator></s:iterator>
</table>
</body></html>
