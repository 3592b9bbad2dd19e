<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>surveys</title></head><body>
<h1>surveys</h1>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/weixinresearch.action"><input type="text" name="searchname" value="<s:property value="searchname"/>"/><button type="submit">search</button></form>
<p><a href="${pageContext.request.contextPath}/weixinresearch.action?m=newpage">new</a></p>
<table border="1"><tr><th>name</th><th>expires</th><th>type</th><th>stage</th><th></th></tr>
<s:iterator value="list" var="r"><tr><td><a href="<s:url value="/weixinresearch.action"><s:param name="m" value="'weiresearchdetail'"/><s:param name="id" value="#r.id"/></s:url>"><s:property value="#r.name"/></a></td><td><s:property value="#r.expiresdate"/></td><td><s:property value="#r.polltype"/></td><td><s:property value="#r.stage"/></td>
<td><a href="<s:url value="/weixinresearch.action"><s:param name="m" value="'modify'"/><s:param name="id" value="#r.id"/></s:url>">edit</a> <a href="<s:url value="/weixinresearch.action"><s:param name="m" value="'delete'"/><s:param name="id" value="#r.id"/></s:url>">delete</a> <a href="<s:url value="/weixinresearch.action"><s:param name="m" value="'queryWeixinactorlist'"/><s:param name="id" value="#r.id"/></s:url>">answers</a></td></tr></s:iterator>
</table>
<p>page <s:property value="pagenum"/> / <s:property value="pagecount"/></p>
</body></html>
