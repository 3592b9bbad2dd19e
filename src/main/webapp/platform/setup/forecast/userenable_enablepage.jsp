<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Forecast users</title></head><body>
<h1>Users enabled for forecasts: <s:property value="selgroup.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Not enabled</th><th>Enabled</th></tr>
<tr><td><s:iterator value="leftlist"><s:property value="id"/> <s:property value="name"/><br/></s:iterator></td><td><s:iterator value="rightlist"><s:property value="id"/> <s:property value="name"/><br/></s:iterator></td></tr></table>
<form action="saveuserforecast.action" method="post"><input type="hidden" name="rid" value="<s:property value="rid"/>"/>
Enabled user ids (comma-separated): <input type="text" name="objids" size="60" value="<s:iterator value="rightlist" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/>
<input type="submit" value="Save"/></form>
</body></html>
