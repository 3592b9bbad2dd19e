<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>delete</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="delerrorlength"/> records were not deleted:</p>
<table border="1"><s:iterator value="list" var="r"><tr><td><s:property value="#r['name']"/></td><td><s:property value="#r['message']"/></td></tr></s:iterator></table>
<p><a href="${pageContext.request.contextPath}<s:property value="rtnURL"/>">back</a></p>
</body></html>
