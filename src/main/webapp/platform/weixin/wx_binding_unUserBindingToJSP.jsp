<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>unbind WeChat account</title></head><body>
<h1>unbind WeChat account</h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="#request.isSuccess_unBind != true">
<form method="post" action="${pageContext.request.contextPath}/wx_binding.action">
<input type="hidden" name="m" value="unUserBinding"/>
<input type="hidden" name="weiXinGZId" value="<s:property value="weiXinGZId"/>"/>
<input type="hidden" name="openId" value="<s:property value="openId"/>"/>
<button type="submit">unbind</button>
</form></s:if>
</body></html>
