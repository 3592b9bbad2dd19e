<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>CCPeak program</title></head><body>
<h1>CCPeak program <s:property value="trigger.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Name</td><td><s:property value="trigger.name"/></td></tr>
<tr><td>Remark</td><td><s:property value="trigger.remark"/></td></tr>
<tr><td>Code</td><td><pre><s:property value="trigger.source"/></pre></td></tr>
</table>
<p><a href="ccpeak.action?m=edit&amp;id=<s:property value="trigger.id"/>">Edit</a> | <a href="ccpeak.action?m=delete&amp;id=<s:property value="trigger.id"/>">Delete</a> | <a href="ccpeak.action">CCPeak programs</a></p>
</body></html>
