<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Web forms</title></head><body>
<h1>Web forms: <s:property value="objname"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="webToZentaRioSetup.action?m=new&amp;objid=<s:property value="objid"/>">New form</a></p>
<table border="1"><tr><th>Name</th><th>Label</th><th>Type</th><th>Address</th><th></th></tr>
<s:iterator value="wtclist"><tr><td><a href="webToZentaRioSetup.action?m=detail&amp;id=${id}"><s:property value="name"/></a></td><td><s:property value="label"/></td><td><s:property value="pagetype"/></td><td><s:property value="pageurl"/></td>
<td><a href="webToZentaRioSetup.action?m=edit&amp;id=${id}">Edit</a> <a href="webToZentaRioSetup.action?m=delete&amp;id=${id}&amp;rtnURL=<s:property value="rtnURL"/>">Delete</a></td></tr></s:iterator></table>
</body></html>
