<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<h1><s:property value="tablabel"/>: <s:property value="data['name']"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<s:iterator value="dataGrid.allFields" var="f"><s:if test="#f.type != 'blank'"><tr><th><s:property value="#f.label"/></th><td><s:property value="data[#f.name]"/></td></tr></s:if></s:iterator>
</table>
</body></html>
