<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>E-mail template</title></head><body>
<h1>E-mail template: <s:property value="template.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table><tr><td>Unique name</td><td><s:property value="template.apiCode"/></td></tr>
<tr><td>Subject</td><td><s:property value="template.title"/></td></tr>
<tr><td>Enabled</td><td><s:property value="template.isEnable"/></td></tr>
<tr><td>Body</td><td><s:property value="mainbody" escapeHtml="false"/></td></tr></table>
<form action="emailtemplate.action"><input type="hidden" name="m" value="detail"/><input type="hidden" name="id" value="<s:property value="template.id"/>"/>Record id to fill in: <input type="text" name="related_to_id"/><button type="submit">Show</button></form>
<p><a href="emailtemplate.action?m=edit&amp;id=<s:property value="template.id"/>">Edit</a> | <a href="emailtemplate.action">Templates</a></p>
</body></html>
