<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Escalation rule entry</title></head><body>
<h1><s:property value="assignRule.name"/>: entry <s:property value="entries.seq"/></h1>
<%@ include file="/common/messages.jsp"%>
<table><tr><td>Criteria</td><td><s:property value="entries.conditionstr"/></td></tr><tr><td>Business hours</td><td><s:property value="entries.businesshour"/></td></tr><tr><td>Escalation time</td><td><s:property value="entries.escalationtime"/></td></tr></table>
<a href="escalation.action?m=newaction&amp;enid=${enid}">New action</a> <a href="escalation.action?m=detail&amp;ruleid=${entries.ruleid}">Rule</a>
<table border="1"><tr><th>Time (h.min)</th><th>Assign to</th><th>Notify</th><th>Notify owner</th><th>Other e-mail</th><th></th></tr>
<s:iterator value="eactions"><tr><td><s:property value="escalationtime"/></td><td><s:property value="assignid"/></td><td><s:property value="notifyid"/></td><td><s:property value="isnotifyowner"/></td><td><s:property value="otheremail"/></td>
<td><a href="escalation.action?m=editaction&amp;enid=${enid}&amp;actionid=${id}">Edit</a> <a href="escalation.action?m=deleteaction&amp;enid=${enid}&amp;actionid=${id}">Delete</a></td></tr></s:iterator></table>
</body></html>
