<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New user</title></head><body>
<h1>New user</h1>
<%@ include file="/common/messages.jsp"%>
<form action="user.action" method="post">
<%@ include file="user_form.jspf"%>
<input type="hidden" name="fieldReltaion" value="<s:property value="fieldReltaion"/>"/>
<label><input type="checkbox" name="sendemail" value="true"/> send password e-mail</label><br/>
<button type="submit" name="m" value="save">Save</button>
<button type="submit" name="m" value="saveandnew">Save &amp; new</button>
</form>
<p><a href="user.action?m=query">Users</a></p>
</body></html>
