<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Batch entry layout</title></head><body>
<h1>Fields for entering several records at once</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Id</th><th>Field</th><th>Use</th></tr>
<s:iterator value="selectedrequiredList"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td>required</td></tr></s:iterator>
<s:iterator value="selectedList"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td>optional</td></tr></s:iterator>
<s:iterator value="selectableList"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td>not used</td></tr></s:iterator></table>
<form action="saveMultiLayout.action" method="post"><input type="hidden" name="layoutid" value="<s:property value="layoutid"/>"/>
Required fields (ids, comma separated): <input type="text" name="selectedrequiredFields" size="80" value="<s:iterator value="selectedrequiredList"><s:if test="schemefieldName != 'name'"><s:property value="id"/>,</s:if></s:iterator>"/><br/>
Optional fields (ids, comma separated): <input type="text" name="selectedFieldIds" size="80" value="<s:iterator value="selectedList"><s:property value="id"/>,</s:iterator>"/><br/>
<button type="submit">Save</button></form>
</body></html>
