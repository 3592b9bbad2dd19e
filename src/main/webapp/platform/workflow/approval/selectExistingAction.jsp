<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Existing actions</title></head><body>
<h1>Add existing actions</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Id</th><th>Type</th><th>Name</th></tr>
<s:iterator value="existActions"><tr><td><s:property value="actionId"/></td><td><s:property value="actionType"/></td><td><s:property value="actionName"/></td></tr></s:iterator>
<s:iterator value="taskActions"><tr><td><s:property value="id"/></td><td>taskaction</td><td><s:property value="subject"/></td></tr></s:iterator>
</table>
<form action="saveExistingAction.action" method="post"><input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="ruletype" value="<s:property value="ruletype"/>"/><input type="hidden" name="retURL" value="<s:property value="retURL"/>"/>
Actions (JSON: [{"id":..,"type":..,"name":..}]): <textarea name="actionJsonStr"></textarea>
<button type="submit">Add</button></form>
</body></html>
