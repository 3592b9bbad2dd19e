<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Deleted objects</title></head><body>
<h1>Deleted objects</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><s:iterator value="objlist"><tr><s:iterator><td><s:property value="key"/>=<s:property value="value"/></td></s:iterator></tr></s:iterator></table>
<p><a href="customObjectSetup.action?m=list">Custom objects</a></p>
</body></html>
