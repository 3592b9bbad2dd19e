<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sharing</title></head><body>
<h1>Users with access to <s:property value="recordName"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>User</th><th>Access</th><th>Reason</th></tr>
<s:iterator value="objlist"><tr><td><s:property value="name"/></td><td><s:property value="accessLevel"/><s:property value="accesslevel"/></td><td><s:property value="reason"/></td></tr></s:iterator>
</table>
</body></html>
