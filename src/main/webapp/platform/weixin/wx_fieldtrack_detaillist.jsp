<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Field history</title></head><body>
<h1>Field history of <s:property value="objname"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Date</th><th>Field</th><th>User</th><th>Action</th><th>Old</th><th>New</th></tr>
<s:iterator value="tracklist"><tr><td><s:property value="createdate"/></td><td><s:property value="label"/></td><td><s:property value="createby"/></td><td><s:property value="operatetype"/></td><td><s:property value="old"/></td><td><s:property value="new"/></td></tr></s:iterator></table>
</body></html>
