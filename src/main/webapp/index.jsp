<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>login</title></head><body>
<h1>login</h1>
<form method="post" action="${pageContext.request.contextPath}/login.action">
  <p><label>user name <input name="tblOpUser.username"/></label></p>
  <p><label>password <input type="password" name="tblOpUser.pwd"/></label></p>
  <p><input type="submit" value="login"/> <a href="${pageContext.request.contextPath}/platform/login/findpass.jsp">forgot password</a></p>
</form>
</body></html>
