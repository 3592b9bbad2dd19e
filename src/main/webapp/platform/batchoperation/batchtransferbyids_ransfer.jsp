<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>transfer</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p>transferred: <s:property value="zydata"/></p>
<s:if test="wqxlength != null && wqxlength != '0'"><p><s:property value="wqxlength"/> records could not be transferred:</p>
<table border="1"><s:iterator value="list" var="r"><tr><td><s:property value="#r['name']"/></td></tr></s:iterator></table></s:if>
<p><a href="${pageContext.request.contextPath}<s:property value="rtnURL"/>">back</a></p>
</body></html>
