<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>history</title></head><body>
<%@ include file="/common/messages.jsp"%>
<table border="1"><s:iterator value="documentTrackHistoryList" var="h"><tr><s:iterator value="#h" var="e"><td><s:property value="#e.value"/></td></s:iterator></tr></s:iterator></table>
</body></html>
