<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Login hours</title></head><body>
<h1>Login hours</h1>
<%@ include file="/common/messages.jsp"%>
<p>Organization time zone: <s:property value="orgutc"/></p>
<table border="1"><tr><th>Day</th><th>From</th><th>To</th></tr>
<s:iterator value="timelist"><tr><td><s:property value="loginDay"/></td><td><s:property value="loginBeginhour"/></td><td><s:property value="loginEndhour"/></td></tr></s:iterator>
</table>
<form action="profile.action" method="post"><input type="hidden" name="m" value="saveLoginTime"/>
<input type="hidden" name="pid" value="<s:property value="pid"/>"/>
Hours (day/from/to, comma-separated, e.g. 1/0800/1800,2/0800/1800):
<input type="text" name="dayandtime" size="60"/>
<input type="submit" value="Save"/></form>
</body></html>
