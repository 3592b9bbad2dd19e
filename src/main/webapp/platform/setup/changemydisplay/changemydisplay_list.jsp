<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>my tabs</title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1>my tabs</h1>
<p><a href="${pageContext.request.contextPath}/changemytabs.action">choose the tabs of the current app</a></p>
<p>other apps:
<s:iterator value="#session.COMMON_APP_LIST"><a href="${pageContext.request.contextPath}/changemytabs.action?appid=<s:property value="id"/>"><s:property value="applabel"/></a> </s:iterator></p>
</body></html>
