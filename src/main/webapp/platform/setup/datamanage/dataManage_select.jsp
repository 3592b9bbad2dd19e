<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Choose fields</title></head><body>
<h1>Choose fields to export</h1>
<%@ include file="/common/messages.jsp"%>
<form action="dataManage.action" method="post"><input type="hidden" name="m" value="export"/><input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<table border="1"><tr><th></th><th>Field</th><th>API name</th></tr>
<s:iterator value="objlist"><tr><td><input type="checkbox" name="checkedname" value="<s:property value="api"/>" checked="checked"/></td><td><s:property value="name"/></td><td><s:property value="api"/></td></tr></s:iterator>
</table>
<p>Condition (SQL on t0, optional): <input type="text" name="consql" size="60"/></p>
<p>Also save as template: <input type="checkbox" name="zdysavetemp" value="save"/> name <input type="text" name="tempname"/> description <input type="text" name="tempdes"/></p>
<input type="submit" value="Export"/></form>
</body></html>
