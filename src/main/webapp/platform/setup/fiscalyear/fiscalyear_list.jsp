<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Fiscal years</title></head><body>
<h1>Fiscal years</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="fiscalyear.action?m=newfiscalyear">New fiscal year</a></p>
<table border="1"><tr><th>Name</th><th>Start</th><th>End</th><th>Description</th><th></th></tr>
<s:iterator value="objlist"><tr><td><a href="fiscalyear.action?m=detail&amp;id=<s:property value="id"/>"><s:property value="name"/></a></td><td><s:date name="fiscalyearStartdate" format="yyyy-MM-dd"/></td><td><s:date name="fiscalyearEnddate" format="yyyy-MM-dd"/></td><td><s:property value="description"/></td>
<td><a href="fiscalyear.action?m=delete&amp;id=<s:property value="id"/>&amp;rtnURL=fiscalyear.action%3Fm%3Dquery">Delete</a></td></tr></s:iterator>
</table>
</body></html>
