<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="zsssname"/></title></head><body>
<h1><s:property value="zsssname"/></h1>
<%@ include file="/common/messages.jsp"%>
<p>top: <s:property value="jsonParentStr"/></p>
<p>children: <s:property value="jsonString"/></p>
</body></html>
