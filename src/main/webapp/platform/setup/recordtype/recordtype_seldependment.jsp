<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Pick list values of a record type</title></head><body>
<h1><s:property value="dependField.labelname"/> values for record type <s:property value="obj.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="recordtype.action" method="post"><input type="hidden" name="m" value="editDependencySave"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="dependencyField.id" value="<s:property value="dependField.id"/>"/>
<input type="hidden" name="dependencyField.schemefieldType" value="<s:property value="dependField.fieldtype"/>"/>
<input type="hidden" name="obj.id" value="<s:property value="obj.id"/>"/><input type="hidden" name="obj.relatedObject" value="<s:property value="obj.relatedObject"/>"/>
<table border="1"><tr><th>Id</th><th>Value</th><th>Available</th><th>Default</th></tr>
<s:iterator value="selectedFieldValues"><tr><td><s:property value="id"/></td><td><s:property value="codevalue"/></td><td>yes</td><td><input type="radio" name="defaultCodeValues" value="<s:property value="id"/>"/></td></tr></s:iterator>
<s:iterator value="unselectFieldValues"><tr><td><s:property value="id"/></td><td><s:property value="codevalue"/></td><td>no</td><td><input type="radio" name="defaultCodeValues" value="<s:property value="id"/>"/></td></tr></s:iterator>
</table>
Available values (ids, comma separated): <input type="text" name="selectedCodeValues" size="80" value="<s:iterator value="selectedFieldValues"><s:property value="id"/>,</s:iterator>"/><br/><button type="submit">Save</button></form>
</body></html>
