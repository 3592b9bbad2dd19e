<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>survey</title></head><body>
<%@ include file="/common/messages.jsp"%>
<table border="1"><s:iterator value="list" var="r"><tr><s:iterator value="#r" var="e"><td><s:property value="#e.key"/>: <s:property value="#e.value"/></td></s:iterator></tr></s:iterator></table>
<form method="post" action="${pageContext.request.contextPath}/weixinresearch.action">
<input type="hidden" name="m" value="savepoll"/><input type="hidden" name="weidyid" value="<s:property value="weidyid"/>"/>
<input type="hidden" name="weixinGZId" value="<s:property value="weixinGZId"/>"/><input type="hidden" name="openid" value="<s:property value="openid"/>"/><input type="hidden" name="leadid" value="<s:property value="leadid"/>"/>
<s:iterator value="tablist" var="q"><p><label><input type="checkbox" name="tabids" value="<s:property value="#q.id"/>"/> <s:property value="#q.name"/></label></p></s:iterator>
<button type="submit">answer</button>
</form>
</body></html>
