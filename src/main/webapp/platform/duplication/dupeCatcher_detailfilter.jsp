<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Duplicate filter</title></head><body>
<h1>Duplicate filter: <s:property value="filter.objname"/></h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>On insert</td><td><s:property value="filter.insertoperation"/></td></tr>
<tr><td>On update</td><td><s:property value="filter.updateoperation"/></td></tr>
<tr><td>Error message</td><td><s:property value="filter.errormessage"/></td></tr>
<tr><td>Only records the user may see</td><td><s:property value="filter.isprofile"/></td></tr>
</table>
<p><a href="dupeCatcher.action?step=newfilter&amp;filterid=<s:property value="filter.id"/>">Edit</a> <a href="dupeCatcher.action?step=deletefilter&amp;filterid=<s:property value="filter.id"/>">Delete</a></p>
<h2>Rules</h2>
<p><a href="dupeCatcher.action?step=newrule&amp;filterid=<s:property value="filter.id"/>">New rule</a></p>
<table border="1"><tr><th>Field</th><th>Match</th><th>Letters</th><th>Blank matches</th><th></th></tr>
<s:iterator value="rules"><tr><td><s:property value="fieldname"/></td><td><s:property value="matchoption"/></td><td><s:property value="firstletters"/></td><td><s:property value="isblank"/></td>
<td><a href="dupeCatcher.action?step=newrule&amp;ruleid=<s:property value="id"/>">Edit</a> <a href="dupeCatcher.action?step=deleterule&amp;ruleid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
<p><a href="dupeCatcher.action?step=setup">Duplicate rules</a></p>
</body></html>
