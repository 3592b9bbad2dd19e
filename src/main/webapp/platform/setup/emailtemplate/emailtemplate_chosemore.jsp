<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Choose recipients</title></head><body>
<h1>Records with e-mail</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th></th><th>Name</th><th>E-mail</th></tr>
<s:iterator value="list"><tr><td><input type="checkbox" name="ids" value="${id}"/></td><td><s:property value="name"/></td><td><s:property value="email"/></td></tr></s:iterator></table>
</body></html>
