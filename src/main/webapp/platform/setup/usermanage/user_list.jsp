<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>E-mail template</title></head><body>
<h1>Choose an e-mail template</h1>
<%@ include file="/common/messages.jsp"%>
<form action="user.action" method="post">
<input type="hidden" name="checkedid" value="<s:property value="checkedid"/>"/>
<table border="1"><tr><th></th><th>Template</th></tr>
<s:iterator value="list"><tr><td><input type="radio" name="emailid" value="<s:property value="id"/>"/></td><td><s:property value="name"/></td></tr></s:iterator>
</table>
Subject: <input type="text" name="biaoti" value="<s:property value="biaoti"/>"/><br/>
Body: <textarea name="zhengwen"><s:property value="zhengwen"/></textarea><br/>
<button type="submit" name="m" value="setSendFrom">Sender</button>
<button type="submit" name="m" value="sendemail">Send</button>
</form>
</body></html>
