<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Users</title></head><body>
<h1>Users</h1>
<%@ include file="/common/messages.jsp"%>
<form action="user.action" method="get"><input type="hidden" name="m" value="query"/>
View: <select name="viewId"><s:iterator value="viewList"><option value="<s:property value="id"/>" <s:if test="id == viewId">selected</s:if>><s:property value="label"/></option></s:iterator></select>
<input type="submit" value="Go"/></form>
<table border="1"><tr><s:iterator value="fieldlist"><th><s:property value="labelname"/></th></s:iterator></tr></table>
<p><a href="user.action?m=queryUserList&amp;viewId=<s:property value="viewId"/>&amp;start=0&amp;limit=50">Users (JSON)</a>
| <a href="user.action?m=add">New user</a></p>
<form action="user.action" method="post">
Selected user ids (comma-separated): <input type="text" name="checkedid"/>
<button type="submit" name="m" value="resetpw">Reset password</button>
<button type="submit" name="m" value="choseemail">Send e-mail</button>
</form>
</body></html>
