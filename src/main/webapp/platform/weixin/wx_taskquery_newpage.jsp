<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<%@ page import="com.meltevo.platform.layout.model.FieldProperty,com.meltevo.platform.query.service.QueryUtils"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<h1><s:property value="tablabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/wx_taskquery.action">
<input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<input type="hidden" name="id" value="<s:property value="id"/>"/>
<input type="hidden" name="entity.id" value="<s:property value="id"/>"/>
<input type="hidden" name="selectedRecordType" value="<s:property value="selectedRecordType"/>"/>
<input type="hidden" name="fieldReltaion" value="<s:property value="fieldReltaion"/>"/>
<input type="hidden" name="lkValue" value="{}"/>
<input type="hidden" name="jsonlist" value="<s:property value="jsonlist"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<input type="hidden" name="ismainpage" value="<s:property value="ismainpage"/>"/>
<input type="hidden" name="belongtoid" value="<s:property value="belongtoid"/>"/>
<table border="1">
<s:iterator value="dataGrid.allFields" var="f">
<s:if test="#f.type != 'blank' && #f.readonly != '1'">
<% FieldProperty f = (FieldProperty) pageContext.findAttribute("f"); request.setAttribute("entityName", "entity." + QueryUtils.parseFieldName(f.getEntityFieldName())); %>
<tr><th><s:property value="#f.label"/><s:if test="#f.required == '1'">*</s:if></th>
<td><input type="text" name="${entityName}" value="<s:property value="data[#f.name]"/>"/>
<s:if test="#f.errorMsg != null"><span><s:property value="#f.errorMsg"/></span></s:if></td></tr>
</s:if>
</s:iterator>
</table>
<button type="submit" name="m" value="save">save</button>
</form>
<s:property value="div_table" escapeHtml="false"/>
</body></html>
