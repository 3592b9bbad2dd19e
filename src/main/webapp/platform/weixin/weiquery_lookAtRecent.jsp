<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<h1><s:property value="tablabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/weiquery.action">
<input type="hidden" name="m" value="list"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<select name="viewId"><s:iterator value="viewList" var="v"><option value="<s:property value="#v.id"/>"><s:property value="#v.label"/></option></s:iterator></select>
<button type="submit">show</button>
</form>
<p><a href="<s:url value="/weiquery.action"><s:param name="m" value="'newpage'"/><s:param name="obj" value="obj"/></s:url>">new</a></p>
<table border="1"><tr><s:iterator value="head_l" var="h"><th><s:property value="#h.label"/></th></s:iterator></tr>
<s:iterator value="value_l" var="r"><tr><s:iterator value="#r.valueUnit_l_wx" var="v" status="st"><td><s:if test="#st.first"><a href="<s:url value="/weiquery.action"><s:param name="m" value="'query'"/><s:param name="id" value="#r.id"/></s:url>"><s:property value="#v"/></a></s:if><s:else><s:property value="#v"/></s:else></td></s:iterator></tr></s:iterator>
</table>
</body></html>
