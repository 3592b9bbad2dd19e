<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>WeChat menu messages</title></head><body>
<h1>WeChat menu messages</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>title</th><th>description</th><th>link</th></tr>
<s:iterator value="#request.news" var="n"><tr><td><s:property value="#n.title"/></td><td><s:property value="#n.description"/></td><td><a href="<s:property value="#n.url"/>">open</a></td></tr></s:iterator>
</table>
</body></html>
