<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<h1><s:property value="tablabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/query.action">
<input type="hidden" name="m" value="list"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<select name="viewId"><s:iterator value="viewList" var="v"><option value="<s:property value="#v.id"/>"><s:property value="#v.label"/></option></s:iterator></select>
<input type="submit" value="go"/>
</form>
<p><a href="<s:url value="/query.action"><s:param name="m" value="'newpage'"/><s:param name="obj" value="obj"/></s:url>">new</a></p>
<h2>recent records</h2>
<table border="1">
<s:iterator value="recentviewlist" var="r"><tr><td><a href="<s:url value="/query.action"><s:param name="m" value="'query'"/><s:param name="id" value="#r['id']"/></s:url>"><s:property value="#r['name']"/></a></td></tr></s:iterator>
</table>
</body></html>
