<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>login</title></head><body>
<h1>login</h1>
<p>Your session has ended. Please log in again.</p>
<form method="post" action="<%=request.getContextPath()%>/login.action">
  <input type="hidden" name="rtnURL" value="<%=request.getAttribute("rtnURL") == null ? "" : org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(String.valueOf(request.getAttribute("rtnURL")))%>"/>
  <label>user name <input name="tblOpUser.username"/></label>
  <label>password <input type="password" name="tblOpUser.pwd"/></label>
  <input type="submit" value="login"/>
</form>
</body></html>
