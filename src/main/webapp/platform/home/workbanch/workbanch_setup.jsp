<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>workbench</title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1>workbench</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>view</th><th>view id</th><th>on the workbench</th><th>records</th></tr>
<s:iterator value="list">
  <tr><td><s:property value="label"/></td><td><s:property value="viewId"/></td><td><s:if test="display == '1'">yes</s:if><s:else>no</s:else></td>
  <td><a href="${pageContext.request.contextPath}/workbanch.action?m=queryViewRecords&amp;viewId=<s:property value="viewId"/>">count</a></td></tr>
</s:iterator>
</table>
<form method="post" action="${pageContext.request.contextPath}/workbanch.action">
  <input type="hidden" name="m" value="setupItem"/>
  <p><label>view ids to show (comma separated) <input name="displayIds" size="60" value="<s:iterator value="list" status="st"><s:if test="display == '1'"><s:property value="viewId"/>,</s:if></s:iterator>"/></label></p>
  <p><label>view ids to take off (comma separated) <input name="undisplayIds" size="60"/></label></p>
  <p><input type="submit" value="save"/></p>
</form>
<form method="post" action="${pageContext.request.contextPath}/workbanch.action">
  <input type="hidden" name="m" value="saveWorkbanchItem"/>
  <p><label>layout, two columns of view ids (JSON, e.g. [["id1"],["id2"]]) <input name="configJson" size="60"/></label>
  <input type="submit" value="save layout"/></p>
</form>
<form method="post" action="${pageContext.request.contextPath}/workbanch.action">
  <input type="hidden" name="m" value="setItemUnDisplay"/>
  <p><label>workbench item ids to hide (comma separated) <input name="ids" size="60"/></label> <input type="submit" value="hide"/></p>
</form>
<p><a href="${pageContext.request.contextPath}/workbanch.action?m=queryViewInfo">my workbench items</a></p>
</body></html>
