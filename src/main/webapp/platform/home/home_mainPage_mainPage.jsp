<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>home</title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1>home</h1>
<%@ include file="/common/messages.jsp"%>
<p>side panel: <a href="${pageContext.request.contextPath}/home_openorclose.action?zhedie=close">collapse</a> |
<a href="${pageContext.request.contextPath}/home_openorclose.action?zhedie=open">expand</a> (now: <s:property value="#session.zhedie"/>)</p>
<table border="1"><tr><td valign="top">
<s:iterator value="leftlist"><h2><s:property value="name"/></h2><p><a href="${pageContext.request.contextPath}<s:property value="url"/>">refresh</a></p></s:iterator>
</td><s:if test="#session.zhedie != 'close'"><td valign="top">
<s:iterator value="rightlist"><h2><s:property value="name"/></h2><p><a href="${pageContext.request.contextPath}<s:property value="url"/>">refresh</a></p></s:iterator>
</td></s:if></tr></table>
<form method="post" action="${pageContext.request.contextPath}/home_queryTask.action">
  tasks due: <select name="condition"><option value="today">today</option><option value="future">future</option><option value="postunsolve">overdue</option><option value="unsolve">all open</option></select>
  <input type="submit" value="show"/>
</form>
</body></html>
