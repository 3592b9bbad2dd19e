<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>tasks</title></head><body>
<h1>tasks</h1>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/wx_taskquery.action">
<input type="hidden" name="m" value="list"/><input type="hidden" name="objid" value="task"/>
<select name="taskcondition"><option value="today"<s:if test="taskcondition == 'today'"> selected="selected"</s:if>>today</option><option value="future"<s:if test="taskcondition == 'future'"> selected="selected"</s:if>>future</option><option value="week"<s:if test="taskcondition == 'week'"> selected="selected"</s:if>>week</option><option value="month"<s:if test="taskcondition == 'month'"> selected="selected"</s:if>>month</option><option value="unsolve"<s:if test="taskcondition == 'unsolve'"> selected="selected"</s:if>>unsolve</option></select><button type="submit">show</button>
</form>
<table border="1"><tr><th>subject</th><th>due</th><th>status</th><th>priority</th></tr>
<s:iterator value="list" var="r"><tr><td><a href="<s:url value="/task.action"><s:param name="m" value="'view'"/><s:param name="id" value="#r.id"/></s:url>"><s:property value="#r.subject"/></a></td><td><s:property value="#r.expiredate"/></td><td><s:property value="#r.status"/></td><td><s:property value="#r.priority"/></td></tr></s:iterator>
</table>
<p><s:property value="total"/> (page <s:property value="pagenum"/> / <s:property value="totalpage"/>)
<s:if test="pagenum < totalpage"><a href="<s:url value="/wx_taskquery.action"><s:param name="m" value="'list'"/><s:param name="objid" value="'task'"/><s:param name="taskcondition" value="taskcondition"/><s:param name="pagenum" value="pagenum + 1"/></s:url>">next</a></s:if></p>
</body></html>
