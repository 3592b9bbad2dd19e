<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>my tabs</title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1>my tabs</h1>
<form method="get" action="${pageContext.request.contextPath}/changemytabs.action">
  app: <select name="appid"><s:iterator value="applist"><option value="<s:property value="id"/>" <s:if test="id == appid">selected</s:if>><s:property value="label"/></option></s:iterator></select>
  <input type="submit" value="show"/>
</form>
<table border="1"><tr><th>shown (in order)</th><th>available</th></tr>
<tr><td valign="top"><s:iterator value="selectedTabList"><s:property value="tabName"/> (<s:property value="id"/>)<br/></s:iterator></td>
<td valign="top"><s:iterator value="unselectedTabList"><s:property value="tabName"/> (<s:property value="id"/>)<br/></s:iterator></td></tr></table>
<form method="post" action="${pageContext.request.contextPath}/savetabs.action">
  <input type="hidden" name="appid" value="<s:property value="appid"/>"/>
  <p><label>tab ids to show, in order, separated by commas:<br/>
  <input name="tabs" size="80" value="<s:iterator value="selectedTabList" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/></label></p>
  <p><input type="submit" value="save"/></p>
</form>
</body></html>
