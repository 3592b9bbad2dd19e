<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>condition</title></head><body>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<s:iterator value="list" var="r"><tr><td><s:property value="#r['id']"/></td><td><s:property value="#r['name']"/></td></tr></s:iterator>
</table>
<p><s:property value="expression"/></p>
</body></html>
