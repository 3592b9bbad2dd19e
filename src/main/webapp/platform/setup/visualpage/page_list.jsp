<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Pages</title></head><body>
<h1>Pages</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="page.action?m=new">New page</a></p>
<table border="1"><tr><th>Label</th><th>Name</th><th>Type</th><th></th></tr>
<s:iterator value="list"><tr><td><a href="page.action?m=detail&amp;id=<s:property value="id"/>"><s:property value="label"/></a></td><td><s:property value="name"/></td><td><s:property value="pageType"/></td>
<td><a href="controller.action?name=<s:property value="name"/>">Open</a> | <a href="page.action?m=edit&amp;id=<s:property value="id"/>">Edit</a> | <a href="page.action?m=jiandangfenpei&amp;vid=<s:property value="id"/>">Profiles</a> | <a href="page.action?m=delete&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
