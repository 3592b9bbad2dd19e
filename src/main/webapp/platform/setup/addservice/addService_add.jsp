<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>new service</title></head><body>
<h1>new service</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/addService.action">
<input type="hidden" name="m" value="save"/>
<table>
<tr><td>id</td><td><input type="text" name="serviceid"/></td></tr>
<tr><td>servicename</td><td><input type="text" name="servicename"/></td></tr>
<tr><td>serviceindex</td><td><input type="text" name="serviceindex"/></td></tr>
<tr><td>serviceobject</td><td><input type="text" name="serviceobject"/></td></tr>
<tr><td>servicepath</td><td><input type="text" name="servicepath"/></td></tr>
<tr><td>servicetype</td><td><input type="text" name="servicetype"/></td></tr>
<tr><td>servicestatus</td><td><input type="text" name="servicestatus"/></td></tr>
</table>
<input type="submit" value="save"/>
</form>
<p><a href="${pageContext.request.contextPath}/addService.action">back</a></p>
</body></html>
