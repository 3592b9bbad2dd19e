<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>tabs</title></head><body>
<h1><s:property value="appName"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>tab</th></tr>
<s:iterator value="tabList" var="t"><tr><td><s:if test="#t.url.indexOf('/query.action') >= 0"><a href="<s:url value="/weiquery.action"><s:param name="m" value="'list'"/><s:param name="obj" value="#t.url.substring(#t.url.indexOf('obj=') + 4)"/></s:url>"><s:property value="#t.tabName"/></a></s:if><s:elseif test="#t.url.indexOf('/reportList.action') >= 0"><a href="${pageContext.request.contextPath}/wx_reportList.action"><s:property value="#t.tabName"/></a></s:elseif><s:else><a href="<s:url value="/weixincontroller.action"><s:param name="name" value="#t.name"/></s:url>"><s:property value="#t.tabName"/></a></s:else></td></tr></s:iterator>
</table>
<p><a href="${pageContext.request.contextPath}/WeiXin_index.action">apps</a></p>
</body></html>
