<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<s:iterator value="dataGrid.allFields" var="f"><s:if test="#f.type != 'blank'"><tr><th><s:property value="#f.label"/></th><td><s:property value="data[#f.name]"/></td></tr></s:if></s:iterator>
</table>
<p><a href="<s:url value="/query.action"><s:param name="m" value="'query'"/><s:param name="id" value="id"/></s:url>">open</a></p>
</body></html>
