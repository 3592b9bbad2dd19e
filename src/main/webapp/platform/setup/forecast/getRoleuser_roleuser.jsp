<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Forecast manager</title></head><body>
<h1>Forecast manager: <s:property value="selgroup.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Forecast users of the role</th></tr>
<s:iterator value="userlist"><tr><td><s:property value="id"/> <s:property value="name"/></td></tr></s:iterator></table>
<form action="saveforemanager.action" method="post"><input type="hidden" name="rid" value="<s:property value="rid"/>"/>
Manager (user id, empty: none): <input type="text" name="objids" value="<s:property value="isfuser.userid"/>"/>
Manager may share: <select name="usershre"><option value="true">yes</option><option value="false">no</option></select>
<input type="submit" value="Save"/></form>
</body></html>
