<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>edit service</title></head><body>
<h1>edit service</h1>
<%@ include file="/common/messages.jsp"%>
<s:iterator value="list2" var="svc">
<form method="post" action="${pageContext.request.contextPath}/addService.action">
<input type="hidden" name="m" value="modify"/>
<input type="hidden" name="serviceid" value="<s:property value="#svc['id']"/>"/>
<table>
<tr><td>id</td><td><s:property value="#svc['id']"/></td></tr>
<tr><td>servicename</td><td><input type="text" name="servicename" value="<s:property value="#svc['servicename']"/>"/></td></tr>
<tr><td>serviceindex</td><td><input type="text" name="serviceindex" value="<s:property value="#svc['serviceindex']"/>"/></td></tr>
<tr><td>serviceobject</td><td><input type="text" name="serviceobject" value="<s:property value="#svc['serviceobject']"/>"/></td></tr>
<tr><td>servicepath</td><td><input type="text" name="servicepath" value="<s:property value="#svc['servicepath']"/>"/></td></tr>
<tr><td>servicetype</td><td><input type="text" name="servicetype" value="<s:property value="#svc['servicetype']"/>"/></td></tr>
<tr><td>servicestatus</td><td><input type="text" name="servicestatus" value="<s:property value="#svc['status']"/>"/></td></tr>
</table>
<input type="submit" value="save"/>
</form>
</s:iterator>
<p><a href="${pageContext.request.contextPath}/addService.action">back</a></p>
</body></html>
