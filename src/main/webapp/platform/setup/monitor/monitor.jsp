<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Deleted records</title></head><body>
<h1>Deleted records</h1>
<%@ include file="/common/messages.jsp"%>
<form action="monitor.action" method="get">
Object: <select name="objid"><s:iterator value="objects"><option value="<s:property value="id"/>" <s:if test="id == objid">selected</s:if>><s:property value="label"/></option></s:iterator></select>
From <input type="text" name="startdate" value="<s:property value="startdate"/>"/> to <input type="text" name="enddate" value="<s:property value="enddate"/>"/> (yyyy-mm-dd hh24:mi:ss)
<input type="submit" value="Show"/></form>
<table border="1"><tr><th>Object</th><th>Record</th><th>Record id</th><th>Delete type</th><th>Cause</th><th>Deleted by</th><th>Login name</th><th>IP</th><th>Deleted at</th></tr>
<s:iterator value="logs"><tr><td><s:property value="objname"/></td><td><s:property value="recordname"/></td><td><s:property value="recordid"/></td><td><s:property value="deletetype"/></td><td><s:property value="deletecause"/></td><td><s:property value="operatorname"/></td><td><s:property value="loginname"/></td><td><s:property value="operatorip"/></td><td><s:date name="deletedatetime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator>
</table>
</body></html>
