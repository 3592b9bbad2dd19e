<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Look up</title></head><body>
<h1>Look up</h1>
<%@ include file="/common/messages.jsp"%>
<form action="lookupforecast.action" method="get"><input type="hidden" name="lktp" value="<s:property value="lktp"/>"/><input type="hidden" name="lkfm" value="<s:property value="lkfm"/>"/><input type="hidden" name="lknm" value="<s:property value="lknm"/>"/><input name="lksrch" value="<s:property value="lksrch"/>"/> <button type="submit">Search</button></form>
<table border="1"><tr><th>Name</th><th>Id</th></tr>
<s:iterator value="list"><tr><td>${name}</td><td>${id}</td></tr></s:iterator></table>
</body></html>
