<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>services</title></head><body>
<h1>services</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/addService.action">
<input type="hidden" name="m" value="search"/>
service name <input type="text" name="search" value="<s:property value="search"/>"/>
<input type="submit" value="search"/>
</form>
<p><a href="${pageContext.request.contextPath}/addService.action?m=add">new service</a>
 <a href="${pageContext.request.contextPath}/addService.action">all services</a></p>
<table border="1">
<tr><th>id</th><th>servicename</th><th>serviceindex</th><th>serviceobject</th><th>servicepath</th><th>servicetype</th><th></th></tr>
<s:iterator value="list2" var="svc">
<tr>
<td><s:property value="#svc['id']"/></td>
<td><s:property value="#svc['servicename']"/></td>
<td><s:property value="#svc['serviceindex']"/></td>
<td><s:property value="#svc['serviceobject']"/></td>
<td><s:property value="#svc['servicepath']"/></td>
<td><s:property value="#svc['servicetype']"/></td>
<td><a href="<s:url value="/addService.action"><s:param name="m" value="'edit'"/><s:param name="id" value="#svc['id']"/></s:url>">edit</a>
 <a href="<s:url value="/addService.action"><s:param name="m" value="'delete'"/><s:param name="id" value="#svc['id']"/></s:url>">delete</a></td>
</tr>
</s:iterator>
</table>
</body></html>
