<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>mobile app trial</title></head><body>
<h1>mobile app trial</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/applyForMobileApp.action">
<input type="hidden" name="orgid" value="<s:property value="#request.orgid"/>"/>
<input type="hidden" name="gzdcp" value="<s:property value="#request.gzdcp"/>"/>
<table><tr><th>mobile number</th><td><input type="text" name="mobileNumber"/></td></tr>
<tr><th>code in the picture</th><td><input type="text" name="randomCode"/></td></tr></table>
<button type="submit" name="m" value="verifyRandomCode">check picture code</button>
<button type="submit" name="m" value="sendAuthCode">send SMS code</button>
</form>
<form method="post" action="${pageContext.request.contextPath}/applyForMobileApp.action">
<input type="hidden" name="m" value="registerStart"/>
<table><tr><th>mobile number</th><td><input type="text" name="mobileNumber"/></td></tr>
<tr><th>SMS code</th><td><input type="text" name="authCode"/></td></tr></table>
<button type="submit">register</button>
</form>
</body></html>
