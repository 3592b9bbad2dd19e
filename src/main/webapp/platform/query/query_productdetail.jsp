<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%><%@ taglib prefix="cc" uri="/cc-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<h1><s:property value="tablabel"/>: <s:property value="data['name']"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="<s:url value="/query.action"><s:param name="m" value="'edit'"/><s:param name="id" value="id"/></s:url>">edit</a>
 <a href="<s:url value="/query.action"><s:param name="m" value="'clone'"/><s:param name="id" value="id"/></s:url>">clone</a>
 <a href="<s:url value="/query.action"><s:param name="m" value="'delete'"/><s:param name="id" value="id"/><s:param name="rtnURL" value="'/query.action?m=list&obj=' + sysObj.prefix"/></s:url>">delete</a>
 <a href="<s:url value="/query.action"><s:param name="m" value="'changeOwner'"/><s:param name="id" value="id"/></s:url>">change owner</a>
 <a href="<s:url value="/query.action"><s:param name="m" value="'unlocked'"/><s:param name="id" value="id"/></s:url>">unlock</a>
 <a href="<s:url value="/queryPrint.action"><s:param name="id" value="id"/></s:url>">print</a>
 <a href="<s:url value="/fieldtrack.action"><s:param name="m" value="'query'"/><s:param name="id" value="id"/></s:url>">field history</a>
 <a href="<s:url value="/document.action"><s:param name="recordId" value="id"/></s:url>">attach file</a></p>
<table border="1">
<s:iterator value="dataGrid.allFields" var="f"><s:if test="#f.type != 'blank'">
<tr><th><s:property value="#f.label"/></th><td><s:property value="data[#f.name]"/><s:if test="data[#f.name + 'ccname'] != null"> <s:property value="data[#f.name + 'ccname']"/></s:if></td></tr>
</s:if></s:iterator>
</table>
<h2>related lists</h2>
<table border="1"><tr><th>list</th><th>records</th></tr>
<s:iterator value="dataGrid.relatedList" var="r"><tr><td><a href="<s:url value="/getRelatedlistByAjax.action"><s:param name="layoutId" value="dataGrid.layoutId"/><s:param name="recordId" value="id"/><s:param name="relatedlistId" value="#r.id"/><s:param name="perPage" value="'10'"/></s:url>"><s:property value="#r.objLabel"/></a></td><td><s:property value="#r.totalCount"/></td></tr></s:iterator>
</table>
<h2>approval history</h2>
<table border="1"><cc:approvalHis id="${param.id}"/></table>
</body></html>
