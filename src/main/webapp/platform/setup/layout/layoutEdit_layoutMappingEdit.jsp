<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit page layout assignment</title></head><body>
<h1>Edit page layout assignment</h1>
<%@ include file="/common/messages.jsp"%>
<form action="layoutEdit.action" method="post"><input type="hidden" name="m" value="layoutMappingSave"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<table border="1"><tr><th>Profile</th><th>Page layout</th></tr>
<s:iterator value="objList" var="pl"><tr><td><s:property value="profileName"/><input type="hidden" name="profileId" value="<s:property value="profileId"/>"/></td>
<td><select name="layoutId"><s:iterator value="layoutList"><option value="<s:property value="id"/>" <s:if test="id == #pl.layoutId">selected="selected"</s:if>><s:property value="name"/></option></s:iterator></select></td></tr></s:iterator></table>
<button type="submit">Save</button></form>
</body></html>
