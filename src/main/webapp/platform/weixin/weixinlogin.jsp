<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>WeChat login</title></head><body>
<h1>login</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/weixinlogin.action">
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<table><tr><th>user</th><td><input type="text" name="tblOpUser.username" value="<s:property value="tblOpUser.username"/>"/></td></tr>
<tr><th>password</th><td><input type="password" name="tblOpUser.pwd"/></td></tr></table>
<button type="submit">log in</button>
</form>
</body></html>
