<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Pick list values of a record type</title></head><body>
<h1><s:property value="dependField.labelname"/> values for record type <s:property value="obj.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="recordtype.action" method="post"><input type="hidden" name="m" value="editDependencySave"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="dependencyField.id" value="<s:property value="dFieldId"/>"/>
<input type="hidden" name="obj.id" value="<s:property value="obj.id"/>"/><input type="hidden" name="obj.relatedObject" value="<s:property value="obj.relatedObject"/>"/>
<table border="1"><tr><th>Value</th><th>Selected</th><th>Default</th></tr>
<s:iterator value="selectedFieldValues"><tr><td><s:property value="codevalue"/></td><td><input type="checkbox" name="selectedCodeValues" value="<s:property value="id"/>" checked="checked"/></td><td><input type="radio" name="defaultCodeValues" value="<s:property value="id"/>"/></td></tr></s:iterator>
<s:iterator value="unselectFieldValues"><tr><td><s:property value="codevalue"/></td><td><input type="checkbox" name="selectedCodeValues" value="<s:property value="id"/>"/></td><td><input type="radio" name="defaultCodeValues" value="<s:property value="id"/>"/></td></tr></s:iterator>
</table><button type="submit">Save</button></form>
</body></html>
