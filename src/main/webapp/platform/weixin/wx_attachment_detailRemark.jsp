<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="attachement.name"/></title></head><body>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><th>name</th><td><s:property value="attachement.name"/><s:property value="attachement.suffix"/></td></tr>

<tr><th>text</th><td><s:property value="attachement.description"/></td></tr>
<tr><th>record</th><td><a href="<s:url value="/weiquery.action"><s:param name="m" value="'query'"/><s:param name="id" value="objid"/></s:url>"><s:property value="attachement.relatedname"/></a></td></tr>
<tr><th>created by</th><td><s:property value="attachement.createUser"/></td></tr>
<tr><th>modified by</th><td><s:property value="attachement.lastmodifyUser"/></td></tr>
</table>
<p><a href="<s:url value="/wx_attachment.action"><s:param name="m" value="'edit'"/><s:param name="id" value="attachement.id"/></s:url>">edit</a>
 <a href="<s:url value="/wx_attachment.action"><s:param name="m" value="'delete'"/><s:param name="id" value="attachement.id"/><s:param name="rtnURL" value="'/weiquery.action?m=query&id=' + objid"/></s:url>">delete</a></p>
<h2>history</h2>
<table border="1"><s:iterator value="documentTrackHistoryList" var="h"><tr><s:iterator value="#h" var="e"><td><s:property value="#e.value"/></td></s:iterator></tr></s:iterator></table>
</body></html>
