<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>answers</title></head><body>
<%@ include file="/common/messages.jsp"%>
<h2>answers</h2><table border="1"><s:iterator value="actorlist" var="r"><tr><s:iterator value="#r" var="e"><td><s:property value="#e.key"/>: <s:property value="#e.value"/></td></s:iterator></tr></s:iterator></table>
</body></html>
