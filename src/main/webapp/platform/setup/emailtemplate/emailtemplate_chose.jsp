<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Choose a template</title></head><body>
<h1>Enabled e-mail templates</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Name</th><th>Subject</th></tr>
<s:iterator value="list"><tr><td><a href="emailtemplate.action?m=preview&amp;id=${id}"><s:property value="name"/></a></td><td><s:property value="title"/></td></tr></s:iterator></table>
</body></html>
