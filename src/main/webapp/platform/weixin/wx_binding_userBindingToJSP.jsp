<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>bind WeChat account</title></head><body>
<h1>bind WeChat account</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/wx_binding.action">
<input type="hidden" name="m" value="userBinding"/>
<input type="hidden" name="weiXinGZId" value="<s:property value="weiXinGZId"/>"/>
<input type="hidden" name="openId" value="<s:property value="openId"/>"/>
<table><tr><th>user</th><td><input type="text" name="userName" value="<s:property value="userName"/>"/></td></tr>
<tr><th>password</th><td><input type="password" name="password"/></td></tr></table>
<button type="submit">bind</button>
</form>
</body></html>
