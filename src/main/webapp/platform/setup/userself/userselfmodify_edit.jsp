<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>edit my information</title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1>edit my information</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/userselfmodify.action">
  <input type="hidden" name="m" value="save"/>
  <input type="hidden" name="user.id" value="<s:property value="user.id"/>"/>
  <table>
    <tr><th>login name</th><td><input name="user.loginName" value="<s:property value="user.loginName"/>"/></td></tr>
    <tr><th>last name</th><td><input name="user.lastName" value="<s:property value="user.lastName"/>"/></td></tr>
    <tr><th>first name</th><td><input name="user.firstName" value="<s:property value="user.firstName"/>"/></td></tr>
    <tr><th>alias</th><td><input name="user.alias" value="<s:property value="user.alias"/>"/></td></tr>
    <tr><th>e-mail</th><td><input name="user.email" value="<s:property value="user.email"/>"/></td></tr>
    <tr><th>title</th><td><input name="user.title" value="<s:property value="user.title"/>"/></td></tr>
    <tr><th>department</th><td><input name="user.department" value="<s:property value="user.department"/>"/></td></tr>
    <tr><th>phone</th><td><input name="user.phone" value="<s:property value="user.phone"/>"/></td></tr>
    <tr><th>mobile</th><td><input name="user.mobile" value="<s:property value="user.mobile"/>"/></td></tr>
    <tr><th>language</th><td><select name="user.languageLocaleKey">
      <option value="zh" <s:if test="user.languageLocaleKey == 'zh'">selected</s:if>>中文</option>
      <option value="en" <s:if test="user.languageLocaleKey == 'en'">selected</s:if>>English</option></select></td></tr>
  </table>
  <p><input type="submit" value="save"/> <a href="${pageContext.request.contextPath}/userselfmodify.action">cancel</a></p>
</form>
</body></html>
