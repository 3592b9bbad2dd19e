<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>products</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/platform/lookup/lookup.action">
<input type="hidden" name="m" value="batchadd"/>
<input type="hidden" name="pageId" value="<s:property value="pageId"/>"/>
<table border="1">
<tr><s:iterator value="headLabel" var="h"><th><s:property value="#h['nameLabel']"/></th></s:iterator></tr>
<s:iterator value="list" var="row"><tr><s:iterator value="headLabel" var="h" status="st"><td><s:if test="#st.first"><input type="checkbox" name="selectProductIds" value="<s:property value="#row['id']"/>"/></s:if><s:property value="#row[#h['schemefieldName']]"/></td></s:iterator></tr></s:iterator>
</table>
<input type="submit" value="add"/>
</form>
</body></html>
