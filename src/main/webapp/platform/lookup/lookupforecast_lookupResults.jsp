<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Look up results</title></head><body>
<h1>Look up results</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Name</th><th>Id</th></tr>
<s:iterator value="list"><tr><td>${name}</td><td>${id}</td></tr></s:iterator></table>
</body></html>
