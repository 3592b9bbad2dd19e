<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>users</title></head><body>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<s:iterator value="list" var="u"><tr><td><label><input type="checkbox" name="userids" value="<s:property value="#u['id']"/>"/> <s:property value="#u['name']"/></label></td></tr></s:iterator>
</table>
<pre><s:property value="datastr"/></pre>
</body></html>
