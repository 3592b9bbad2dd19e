<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Price book entries</title></head><body>
<h1>Price book entries</h1>
<%@ include file="/common/messages.jsp"%>
<form action="pricebook.action" method="get"><input type="hidden" name="m" value="querylist"/><select name="viewId"><s:iterator value="viewList"><option value="${id}">${label}</option></s:iterator></select> <button type="submit">Go</button> <a href="pricebook.action?m=pricebookviewedit&amp;viewId=<s:property value="viewId"/>">Edit view</a> <a href="pricebook.action?m=deleteView&amp;viewId=<s:property value="viewId"/>">Delete view</a></form>
<table border="1"><tr><s:iterator value="titleFieldList"><th>${label_name}</th></s:iterator></tr><s:iterator value="data" var="r"><tr><s:iterator value="titleFieldList"><td><s:property value="#r[schemefield_name]"/></td></s:iterator></tr></s:iterator></table>
</body></html>
