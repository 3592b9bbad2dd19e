<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New page layout</title></head><body>
<h1>New page layout</h1>
<%@ include file="/common/messages.jsp"%>
<form action="layoutEdit.action" method="post"><input type="hidden" name="m" value="cloneLayout"/>
<input type="hidden" name="obj.objId" value="<s:property value="objid"/>"/>
<table>
<tr><td>Copy of</td><td><select name="layoutId"><option value="">(none)</option><s:iterator value="layoutList"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select></td></tr>
<tr><td>Name</td><td><input type="text" name="obj.name"/></td></tr>
</table><button type="submit">Save</button></form>
</body></html>
