<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>survey</title></head><body>
<%@ include file="/common/messages.jsp"%>
<table border="1"><s:iterator value="list" var="r"><tr><s:iterator value="#r" var="e"><td><s:property value="#e.key"/>: <s:property value="#e.value"/></td></s:iterator></tr></s:iterator></table>
<h2>questions</h2><table border="1"><s:iterator value="tablist" var="r"><tr><s:iterator value="#r" var="e"><td><s:property value="#e.key"/>: <s:property value="#e.value"/></td></s:iterator></tr></s:iterator></table>
<h2>answers</h2><table border="1"><s:iterator value="actorlist" var="r"><tr><s:iterator value="#r" var="e"><td><s:property value="#e.key"/>: <s:property value="#e.value"/></td></s:iterator></tr></s:iterator></table>
<p><a href="${pageContext.request.contextPath}/weixinresearch.action">surveys</a></p>
</body></html>
