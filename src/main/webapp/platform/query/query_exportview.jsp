<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="headLabel"/></title></head><body>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><s:iterator value="recentList" var="h"><th><s:property value="#h['nameLabel']"/></th></s:iterator></tr>
<s:iterator value="listObj" var="row"><tr><s:iterator value="recentList" var="h"><td><s:property value="#row[#h['schemefieldName'] + 'ccname'] != null ? #row[#h['schemefieldName'] + 'ccname'] : #row[#h['schemefieldName']]"/></td></s:iterator></tr></s:iterator>
</table>
</body></html>
