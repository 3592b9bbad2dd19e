<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>my information</title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1>my information</h1>
<%@ include file="/common/messages.jsp"%>
<table>
  <tr><th>login name</th><td><s:property value="user.loginName"/></td></tr>
  <tr><th>last name</th><td><s:property value="user.lastName"/></td></tr>
  <tr><th>first name</th><td><s:property value="user.firstName"/></td></tr>
  <tr><th>alias</th><td><s:property value="user.alias"/></td></tr>
  <tr><th>e-mail</th><td><s:property value="user.email"/></td></tr>
  <tr><th>title</th><td><s:property value="user.title"/></td></tr>
  <tr><th>department</th><td><s:property value="user.department"/></td></tr>
  <tr><th>phone</th><td><s:property value="user.phone"/></td></tr>
  <tr><th>mobile</th><td><s:property value="user.mobile"/></td></tr>
  <tr><th>language</th><td><s:property value="user.languageLocaleKey"/></td></tr>
</table>
<p><a href="${pageContext.request.contextPath}/userselfmodify.action?m=edit">edit</a> | <a href="${pageContext.request.contextPath}/UserPWModify.action">change password</a></p>
</body></html>
