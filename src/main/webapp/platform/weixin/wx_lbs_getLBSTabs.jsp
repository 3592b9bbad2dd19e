<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>nearby</title></head><body>
<h1>objects with location service</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>object</th></tr>
<s:iterator value="tabList" var="t"><tr><td><a href="<s:url value="/wx_lbs.action"><s:param name="m" value="'showLBS01'"/><s:param name="apiName" value="#t.schemetableName"/><s:param name="weiXinGZId" value="weiXinGZId"/><s:param name="openId" value="openId"/></s:url>"><s:property value="#t.tabName"/></a></td></tr></s:iterator>
</table>
</body></html>
