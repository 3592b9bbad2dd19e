<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Outlook configurations</title></head><body>
<h1>Outlook configurations</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="newoutlook.action">New configuration</a></p>
<table border="1"><tr><th>Name</th><th>Active</th><th>Description</th><th></th></tr>
<s:iterator value="ollist"><tr><td><a href="getoutlookbyid.action?olid=<s:property value="id"/>"><s:property value="name"/></a></td><td><s:property value="isenabled"/></td><td><s:property value="description"/></td>
<td><a href="getoutlookinfobyid.action?olid=<s:property value="id"/>">Edit</a> | <a href="deloutlook.action?olid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
