<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Organization-wide defaults</title></head><body>
<h1>Edit organization-wide defaults</h1>
<%@ include file="/common/messages.jsp"%>
<form action="sharerule.action" method="post"><input type="hidden" name="m" value="saveobj"/>
<table border="1"><tr><th>Object</th><th>Default access</th><th>Grant access using hierarchies</th></tr>
<s:iterator value="objlist"><tr><td><s:property value="label"/><input type="hidden" name="<s:property value="id"/>" value="<s:property value="id"/>"/></td>
<td><select name="<s:property value="id"/>"><option value="0" <s:if test="accessable == '0'">selected</s:if>>private</option><option value="1" <s:if test="accessable == '1'">selected</s:if>>public read only</option><option value="2" <s:if test="accessable == '2'">selected</s:if>>public read/write</option><option value="3" <s:if test="accessable == '3'">selected</s:if>>controlled by parent</option></select></td>
<td><select name="<s:property value="id"/>"><option value="1" <s:if test="hierarchies == '1' || hierarchies == 'true'">selected</s:if>>yes</option><option value="0" <s:if test="hierarchies != '1' && hierarchies != 'true'">selected</s:if>>no</option></select></td></tr></s:iterator>
</table>
<input type="submit" value="Save"/></form>
</body></html>
