<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Assignment rules</title></head><body>
<h1><s:property value="objlabelname"/>: assignment rules</h1>
<%@ include file="/common/messages.jsp"%>
<a href="assignment.action?m=newRule&amp;objid=${objid}">New rule</a>
<table border="1"><tr><th>Name</th><th>Enabled</th><th>Created by</th><th>Created</th><th></th></tr>
<s:iterator value="assigns"><tr><td><a href="assignment.action?m=detail&amp;objid=${objid}&amp;ruleid=${ID}">${NAME}</a></td><td>${ISENABLED}</td><td>${CREATEBYNAME}</td><td>${CREATEDATE}</td>
<td><a href="assignment.action?m=editRule&amp;objid=${objid}&amp;ruleid=${ID}">Edit</a> <a href="assignment.action?m=deleterule&amp;objid=${objid}&amp;ruleid=${ID}">Delete</a></td></tr></s:iterator></table>
</body></html>
