<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>App order</title></head><body>
<h1>App order</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>#</th><th>App</th><th>Id</th></tr>
<s:iterator value="applist" status="st"><tr><td><s:property value="#st.count"/></td><td><s:property value="label"/></td><td><s:property value="id"/></td></tr></s:iterator>
</table>
<form action="SaveAppSort.action" method="post">New order (app ids, comma-separated): <input type="text" name="ids" size="80" value="<s:iterator value="applist" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/>
<input type="submit" value="Save"/></form>
</body></html>
