<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>products</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/platform/lookup/lookup.action">
<input type="hidden" name="m" value="searchproducts"/>
<input type="hidden" name="pageId" value="<s:property value="pageId"/>"/>
<input type="text" name="lksrch" value="<s:property value="lksrch"/>"/>
<input type="submit" value="search"/>
</form>
<table border="1"><s:iterator value="selectedList" var="p"><tr><td><s:property value="#p['name']"/></td></tr></s:iterator></table>
</body></html>
