<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Login history</title></head><body>
<h1>Login history (last 200)</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="getLoginHistory.action?logtype=csv">Download the last six months (CSV)</a></p>
<table border="1"><tr><th>User</th><th>Login time</th><th>Source IP</th><th>Login type</th><th>Status</th><th>Browser</th><th>Operating system</th></tr>
<s:iterator value="objlist"><tr><td><s:property value="loginUser"/></td><td><s:date name="loginTime" format="yyyy-MM-dd HH:mm:ss"/></td><td><s:property value="sourceIp"/></td><td><s:property value="loginType"/></td><td><s:property value="status"/></td><td><s:property value="explorer"/></td><td><s:property value="operatingSystem"/></td></tr></s:iterator>
</table>
</body></html>
