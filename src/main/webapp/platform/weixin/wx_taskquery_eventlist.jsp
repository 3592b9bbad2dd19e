<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>events</title></head><body>
<h1>events</h1>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/wx_taskquery.action">
<input type="hidden" name="m" value="list"/><input type="hidden" name="objid" value="event"/>
<select name="eventcondition"><option value="today"<s:if test="eventcondition == 'today'"> selected="selected"</s:if>>today</option><option value="future"<s:if test="eventcondition == 'future'"> selected="selected"</s:if>>future</option><option value="unsolve"<s:if test="eventcondition == 'unsolve'"> selected="selected"</s:if>>unsolve</option></select><button type="submit">show</button>
</form>
<table border="1"><tr><th>subject</th><th>begins</th><th>ends</th><th>status</th></tr>
<s:iterator value="list" var="r"><tr><td><a href="<s:url value="/task.action"><s:param name="m" value="'view'"/><s:param name="id" value="#r.id"/></s:url>"><s:property value="#r.subject"/></a></td><td><s:property value="#r.begintime"/></td><td><s:property value="#r.endtime"/></td><td><s:property value="#r.status"/></td></tr></s:iterator>
</table>
<p><s:property value="total"/> (page <s:property value="pagenum"/> / <s:property value="totalpage"/>)
<s:if test="pagenum < totalpage"><a href="<s:url value="/wx_taskquery.action"><s:param name="m" value="'list'"/><s:param name="objid" value="'event'"/><s:param name="eventcondition" value="eventcondition"/><s:param name="pagenum" value="pagenum + 1"/></s:url>">next</a></s:if></p>
</body></html>
