<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Assignment rule</title></head><body>
<h1><s:property value="objlabelname"/>: <s:property value="assignRule.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table><tr><td>Name</td><td><s:property value="assignRule.name"/></td></tr><tr><td>Enabled</td><td><s:property value="assignRule.isenabled"/></td></tr></table>
<a href="assignment.action?m=editRule&amp;objid=${objid}&amp;ruleid=${ruleid}">Edit</a> <a href="assignment.action?m=newentries&amp;objid=${objid}&amp;ruleid=${ruleid}">New entry</a> <a href="assignment.action?objid=${objid}">Rules</a>
<form action="assignment.action" method="post"><input type="hidden" name="m" value="resort"/><input type="hidden" name="ruleid" value="${ruleid}"/>
<table border="1"><tr><th>Order</th><th>Criteria</th><th>Assign to</th><th>Template</th><th></th></tr>
<s:iterator value="ruleentries"><tr><td><s:property value="seq"/></td><td><s:property value="conditionstr"/></td><td><s:property value="assignedid"/></td><td><s:property value="templateid"/></td>
<td><a href="assignment.action?m=editentries&amp;objid=${objid}&amp;ruleid=${ruleid}&amp;enid=${id}">Edit</a> <a href="assignment.action?m=deleteentries&amp;ruleid=${ruleid}&amp;enid=${id}">Delete</a></td></tr></s:iterator></table>
Order (JSON [{"id":…,"seq":…}]): <input name="sortstr"/> <button type="submit">Reorder</button></form>
</body></html>
