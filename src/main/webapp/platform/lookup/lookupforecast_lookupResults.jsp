<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Look up forecast user</title></head><body>
<h1>Look up forecast user</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><s:iterator value="headLabel"><th>${nameLabel}</th></s:iterator></tr>
<s:iterator value="objlist" var="r"><tr><s:iterator value="headLabel"><td><s:if test="schemefieldName == 'name'"><a href="customforecast.action?appraduserlookup___0_lkid=${r.id}">${r[schemefieldName]}</a></s:if><s:else>${r[schemefieldName]}</s:else></td></s:iterator></tr></s:iterator></table>
</body></html>
