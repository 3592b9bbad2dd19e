<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>my information</title></head><body>
<h1>my information</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><th>name</th><td><s:property value="#request.ui.userName"/></td></tr>
<tr><th>login name</th><td><s:property value="#request.ui.loginName"/></td></tr>
<tr><th>organization</th><td><s:property value="#request.ui.orgName"/></td></tr>
<tr><th>profile</th><td><s:property value="#request.ui.profileName"/></td></tr>
<tr><th>role</th><td><s:property value="#request.ui.roleName"/></td></tr>
<tr><th>email</th><td><s:property value="#request.ui.email"/></td></tr>
<tr><th>mobile</th><td><s:property value="#request.ui.mobilePhone"/></td></tr>
<s:if test="#request.user != null"><s:iterator value="#request.user" var="e"><tr><th><s:property value="#e.key"/></th><td><s:property value="#e.value"/></td></tr></s:iterator></s:if>
</table>
<p><a href="${pageContext.request.contextPath}/WeiXin_index.action">apps</a></p>
</body></html>
