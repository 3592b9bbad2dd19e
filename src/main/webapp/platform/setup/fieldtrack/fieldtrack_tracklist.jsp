<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Field history tracking</title></head><body>
<h1>Field history tracking</h1>
<%@ include file="/common/messages.jsp"%>
<form action="fieldtrack.action" method="post"><input type="hidden" name="m" value="save"/><input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<table border="1"><tr><th>Field id</th><th>Field</th><th>Type</th><th>Tracked</th></tr>
<s:iterator value="tracklist"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td><s:property value="schemefieldType"/></td><td><s:property value="isTracked"/></td></tr></s:iterator>
<s:iterator value="typelist"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/> (only the change is recorded)</td><td><s:property value="schemefieldType"/></td><td><s:property value="isTracked"/></td></tr></s:iterator>
</table>
Tracked field ids, comma separated: <input type="text" name="id" size="80" value="<s:iterator value="fields"><s:if test="isTracked == 'true'"><s:property value="id"/>,</s:if></s:iterator>"/>
<button type="submit">Save</button></form>
</body></html>
