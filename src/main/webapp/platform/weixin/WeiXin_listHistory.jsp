<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>approval history</title></head><body>
<%@ include file="/common/messages.jsp"%>
<h2>history</h2>
<table border="1"><tr><th>step</th><th>status</th><th>actor</th><th>comments</th><th>date</th></tr>
<s:iterator value="historylist" var="h"><s:iterator value="#h.instancehis" var="i"><tr><td><s:property value="#h.stepName"/></td><td><s:property value="#i.stepStatus"/></td><td><s:property value="#i.actorid"/></td><td><s:property value="#i.comments"/></td><td><s:property value="#i.createdate"/></td></tr></s:iterator></s:iterator>
</table>
<s:if test="isRecalled"><form method="post" action="${pageContext.request.contextPath}/WeiXin_process.action">
<input type="hidden" name="actionType" value="Recalled"/><input type="hidden" name="relatedId" value="<s:property value="relatedId"/>"/>
comments <input type="text" name="comments"/><button type="submit">recall</button></form></s:if>
<p><a href="<s:url value="/weiquery.action"><s:param name="m" value="'query'"/><s:param name="id" value="relatedId"/></s:url>">record</a></p>
</body></html>
