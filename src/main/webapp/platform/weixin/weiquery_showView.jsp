<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<h1><s:property value="tablabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/weiquery.action">
<input type="hidden" name="m" value="list"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<select name="viewId"><s:iterator value="viewList" var="v"><option value="<s:property value="#v.id"/>"<s:if test="#v.id == viewId"> selected="selected"</s:if>><s:property value="#v.label"/></option></s:iterator></select>
<input type="text" name="searchKeyWord" value="<s:property value="searchKeyWord"/>"/><button type="submit">show</button>
</form>
<p><a href="<s:url value="/weiquery.action"><s:param name="m" value="'newpage'"/><s:param name="obj" value="obj"/></s:url>">new</a></p>
<table border="1"><tr><s:iterator value="head_l" var="h"><th><s:property value="#h.nameLabel"/></th></s:iterator></tr>
<s:iterator value="listObj" var="r"><tr><s:iterator value="head_l" var="h" status="st"><td><s:if test="#st.first"><a href="<s:url value="/weiquery.action"><s:param name="m" value="'query'"/><s:param name="id" value="#r.id"/></s:url>"><s:property value="#r[#h.schemefieldName_01]"/></a></s:if><s:else><s:property value="#r[#h.schemefieldName_01]"/></s:else></td></s:iterator></tr></s:iterator>
</table>
<p>page <s:property value="page"/> / <s:property value="totalPage"/> (<s:property value="totalCount"/>)
<s:if test="page > 1"><a href="<s:url value="/weiquery.action"><s:param name="m" value="'list'"/><s:param name="obj" value="obj"/><s:param name="viewId" value="viewId"/><s:param name="page" value="page - 1"/></s:url>">previous</a></s:if>
<s:if test="page < totalPage"><a href="<s:url value="/weiquery.action"><s:param name="m" value="'list'"/><s:param name="obj" value="obj"/><s:param name="viewId" value="viewId"/><s:param name="page" value="page + 1"/></s:url>">next</a></s:if></p>
</body></html>
