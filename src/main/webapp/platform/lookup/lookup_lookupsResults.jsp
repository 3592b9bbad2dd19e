<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>lookup</title></head><body>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><s:iterator value="headLabel" var="h"><th><s:property value="#h['nameLabel']"/></th></s:iterator></tr>
<s:iterator value="objlist" var="row"><tr>
<s:iterator value="headLabel" var="h" status="st"><td><s:if test="#st.first"><a href="#" data-id="<s:property value="#row['id']"/>" data-name="<s:property value="#row['name']"/>" onclick="if (window.opener) { window.opener.postMessage({field: '<s:property value="lknm"/>', id: this.dataset.id, name: this.dataset.name}, '*'); window.close(); } return false;"></s:if><s:property value="#row[#h['schemefieldName'] + 'ccname'] != null ? #row[#h['schemefieldName'] + 'ccname'] : #row[#h['schemefieldName']]"/><s:if test="#st.first"></a></s:if></td></s:iterator>
</tr></s:iterator>
</table>
</body></html>
