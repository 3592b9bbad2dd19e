<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Page layout assignment</title></head><body>
<h1>Page layout assignment</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Profile</th><th>Page layout</th></tr>
<s:iterator value="objList"><tr><td><s:property value="profileName"/></td><td><s:property value="layoutName"/></td></tr></s:iterator></table>
<p><a href="layoutEdit.action?m=layoutMappingEdit&amp;objid=<s:property value="objid"/>">Edit assignment</a></p>
</body></html>
