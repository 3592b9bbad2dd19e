<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<h1><s:property value="tablabel"/>: <s:property value="data['name']"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="<s:url value="/wx_taskquery.action"><s:param name="m" value="'edit'"/><s:param name="id" value="id"/></s:url>">edit</a>
 <a href="<s:url value="/wx_taskquery.action"><s:param name="m" value="'delete'"/><s:param name="id" value="id"/><s:param name="rtnURL" value="'/wx_taskquery.action?m=list&obj=' + sysObj.prefix"/></s:url>">delete</a>
 <a href="<s:url value="/wx_fieldtrack.action"><s:param name="m" value="'query'"/><s:param name="id" value="id"/></s:url>">field history</a>
 <a href="<s:url value="/wx_attachment.action"><s:param name="m" value="'detailAttachment'"/><s:param name="recordId" value="id"/></s:url>">attachments</a>
 <a href="<s:url value="/wx_submitForApproval.action"><s:param name="id" value="id"/></s:url>">submit for approval</a></p>
<table border="1">
<s:iterator value="dataGrid.allFields" var="f"><s:if test="#f.type != 'blank'">
<tr><th><s:property value="#f.label"/></th><td><s:property value="data[#f.name]"/><s:if test="data[#f.name + 'ccname'] != null"> <s:property value="data[#f.name + 'ccname']"/></s:if></td></tr>
</s:if></s:iterator>
</table>
<h2>related lists</h2>
<table border="1"><tr><th>list</th><th>records</th></tr>
<s:iterator value="dataGrid.relatedList" var="r"><tr><td><a href="<s:url value="/wx_taskquery.action"><s:param name="m" value="'displaymore'"/><s:param name="layoutId" value="dataGrid.layoutId"/><s:param name="recordId" value="id"/><s:param name="relatedlistId" value="#r.id"/></s:url>"><s:property value="#r.objLabel"/></a></td><td><s:property value="#r.totalCount"/></td></tr></s:iterator>
</table>
<p><a href="<s:url value="/wx_taskquery.action"><s:param name="m" value="'list'"/><s:param name="obj" value="sysObj.prefix"/></s:url>">list</a></p>
</body></html>
