<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>forgotten password</title></head><body>
<h1>forgotten password</h1>
<p>Enter your user name and the verification code sent to your e-mail address.</p>
<form method="post" action="${pageContext.request.contextPath}/Verification.action">
  <p><label>user name <input name="username"/></label></p>
  <p><label>verification code <input name="v"/></label></p>
  <p><input type="submit" value="next"/></p>
</form>
</body></html>
