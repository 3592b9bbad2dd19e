<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Password policy</title></head><body>
<h1>Password policy</h1>
<%@ include file="/common/messages.jsp"%>
<form action="passwordPolicy.action" method="post"><input type="hidden" name="m" value="save"/>
<input type="hidden" name="policy.orgId" value="<s:property value="policy.orgId"/>"/>
<table>
<tr><td>Passwords expire in (days, 0 = never)</td><td><input type="text" name="policy.expireDate" value="<s:property value="policy.expireDate"/>"/></td></tr>
<tr><td>Passwords remembered</td><td><input type="text" name="policy.enforcePswHis" value="<s:property value="policy.enforcePswHis"/>"/></td></tr>
<tr><td>Minimum password length</td><td><input type="text" name="policy.minPswLength" value="<s:property value="policy.minPswLength"/>"/></td></tr>
<tr><td>Password complexity (0 = none)</td><td><input type="text" name="policy.pswComplexReq" value="<s:property value="policy.pswComplexReq"/>"/></td></tr>
<tr><td>Maximum invalid login attempts</td><td><input type="text" name="policy.maxFailTimes" value="<s:property value="policy.maxFailTimes"/>"/></td></tr>
<tr><td>Lockout period (minutes, 0 = until unlocked)</td><td><input type="text" name="policy.lockoutPeriod" value="<s:property value="policy.lockoutPeriod"/>"/></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
