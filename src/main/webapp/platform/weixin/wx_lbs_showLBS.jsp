<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="#request.tabName"/></title></head><body>
<h1><s:property value="#request.tabName"/></h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="#request.lead != null"><p>you: <s:property value="#request.lead.name"/> (<s:property value="#request.lead.longitude"/>, <s:property value="#request.lead.latitude"/>)</p></s:if>
<table border="1"><tr><th><s:property value="#request.nameLabel"/></th><th>longitude</th><th>latitude</th><th>address</th></tr>
<s:iterator value="#request.lbs_l" var="r"><tr><td><s:property value="#r.name"/></td><td><s:property value="#r.longitude"/></td><td><s:property value="#r.latitude"/></td><td><s:property value="#r.lbsaddress"/></td></tr></s:iterator>
</table>
</body></html>
