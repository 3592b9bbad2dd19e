<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>change password</title></head><body>
<h1>change password</h1>
<p>user: <s:property value="userLoginName"/>, last change: <s:property value="lastPwdDate"/></p>
<form method="post" action="${pageContext.request.contextPath}/UserExpirePWModify.action">
  <input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
  <p><label>new password <input type="password" name="newpw"/></label></p>
  <p><input type="submit" value="save"/></p>
</form>
</body></html>
