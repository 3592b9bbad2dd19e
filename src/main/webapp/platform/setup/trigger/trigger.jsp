<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Triggers</title></head><body>
<h1>Triggers</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="trigger.action?m=new">New trigger</a></p>
<table border="1"><tr><th>Object</th><th>Name</th><th>When</th><th>Active</th><th>Version</th><th></th></tr>
<s:iterator value="list"><tr><td><s:property value="targetObjectApiName"/></td><td><a href="trigger.action?m=detail&amp;id=<s:property value="id"/>"><s:property value="name"/></a></td><td><s:property value="triggerTime"/></td><td><s:property value="isactive"/></td><td><s:property value="version"/></td>
<td><a href="trigger.action?m=edit&amp;id=<s:property value="id"/>">Edit</a> | <a href="trigger.action?m=delete&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
