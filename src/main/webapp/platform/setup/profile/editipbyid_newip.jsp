<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Login IP range</title></head><body>
<h1>Login IP range</h1>
<%@ include file="/common/messages.jsp"%>
<form action="profile.action" method="post"><input type="hidden" name="m" value="saveLoginIP"/>
<input type="hidden" name="pid" value="<s:property value="pid"/>"/>
<input type="hidden" name="ipid" value="<s:property value="getip.id"/>"/>
Start IP <input type="text" name="beginip" value="<s:property value="getip.ipBegin"/>"/>
End IP <input type="text" name="endip" value="<s:property value="getip.ipEnd"/>"/>
<input type="submit" value="Save"/></form>
<p><a href="getvalidate.action?beginip=&amp;endip=">Check a range (getvalidate.action?beginip=..&amp;endip=..)</a></p>
</body></html>
