<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>E-mail templates</title></head><body>
<h1>E-mail templates</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="emailtemplate.action?m=toinsert&amp;istext=true">New text template</a> | <a href="emailtemplate.action?m=toinsert&amp;istext=false">New HTML template</a></p>
<table border="1"><tr><th>Name</th><th>Unique name</th><th>Subject</th><th>Enabled</th><th></th></tr>
<s:iterator value="list"><tr><td><a href="emailtemplate.action?m=detail&amp;id=${id}"><s:property value="name"/></a></td><td><s:property value="apiCode"/></td><td><s:property value="title"/></td><td><s:property value="isEnable"/></td>
<td><a href="emailtemplate.action?m=edit&amp;id=${id}">Edit</a> <a href="emailtemplate.action?m=copy&amp;id=${id}">Copy</a> <a href="emailtemplate.action?m=preview&amp;id=${id}">Preview</a> <a href="emailtemplate.action?m=delete&amp;id=${id}">Delete</a></td></tr></s:iterator>
</table></body></html>
