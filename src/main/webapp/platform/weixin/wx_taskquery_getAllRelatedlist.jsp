<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>related lists</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p><a href="<s:url value="/getRelatedlistByAjax.action"><s:param name="layoutId" value="layoutId"/><s:param name="recordId" value="recordId"/><s:param name="relatedlistId" value="relatedlistId"/><s:param name="perPage" value="'100'"/></s:url>">all records</a></p>
</body></html>
