<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Look up forecast user</title></head><body>
<h1>Look up forecast user</h1>
<%@ include file="/common/messages.jsp"%>
<form action="lookupforecast.action" method="get"><input type="hidden" name="m" value="lookupResults"/><input type="hidden" name="lktp" value="<s:property value="lktp"/>"/><input type="hidden" name="lkdp" value="<s:property value="lkdp"/>"/><input type="hidden" name="lknm" value="<s:property value="lknm"/>"/><input name="lksrch" value="<s:property value="lksrch"/>"/> <button type="submit">Search</button></form>
</body></html>
