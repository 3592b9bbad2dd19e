<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Home page layout by profile</title></head><body>
<h1>Home page layout by profile</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Profile</th><th>Layout</th></tr>
<s:iterator value="objList" var="p"><tr><td><s:property value="profilename"/></td><td>
<s:iterator value="layoutlist"><s:if test="profileid == #p.id"><s:property value="id"/>=<s:property value="name"/><s:if test="checked"> (chosen)</s:if><br/></s:if></s:iterator></td></tr></s:iterator>
</table>
<form action="mainpage.action" method="post"><input type="hidden" name="m" value="pagelistsave"/>
<p>Layouts by profile, as layoutId:profileId, separated by ",": <input type="text" name="lpname" size="80" value="<s:iterator value="layoutlist" status="st"><s:if test="checked"><s:property value="id"/>:<s:property value="profileid"/>,</s:if></s:iterator>"/></p>
<input type="submit" value="Save"/></form>
</body></html>
