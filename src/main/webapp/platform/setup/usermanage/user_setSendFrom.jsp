<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sender</title></head><body>
<h1>Recipients and sender</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Name</th><th>E-mail</th></tr>
<s:iterator value="ulist"><tr><td><s:property value="lastName"/><s:property value="firstName"/></td><td><s:property value="email"/></td></tr></s:iterator>
</table>
<form action="user.action" method="post"><input type="hidden" name="m" value="sendemail"/>
<input type="hidden" name="checkedid" value="<s:property value="checkedid"/>"/>
<input type="hidden" name="emailid" value="<s:property value="emailid"/>"/>
Subject: <input type="text" name="biaoti" value="<s:property value="biaoti"/>"/><br/>
Body: <textarea name="zhengwen"><s:property value="zhengwen"/></textarea><br/>
<input type="submit" value="Send"/></form>
</body></html>
