<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>database administration</title></head><body>
<h1>database administration</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/databaseManage.action">
  <p>database record id <input name="targetDatabaseId"/></p>
  <p><button name="process" value="initDatabase">initialise</button>
  <button name="process" value="clearDatabase">clear</button></p>
</form>
<p><a href="${pageContext.request.contextPath}/databaseManage.action?process=batchtablespace">batch tablespaces</a></p>
</body></html>
