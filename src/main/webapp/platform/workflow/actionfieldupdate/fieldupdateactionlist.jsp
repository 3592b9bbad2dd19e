<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Field updates</title></head><body>
<h1>Field updates</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="fieldupdateselectobj.action">New field update</a></p>
<table border="1"><tr><th>Name</th><th>Field</th><th>Value</th><th>Description</th><th></th></tr>
<s:iterator value="fieldtokens"><tr><td><a href="detailfieldupdate.action?objid=<s:property value="id"/>"><s:property value="name"/></a></td>
<td><s:property value="fieldname"/></td><td><s:property value="fieldoprate"/> <s:property value="value"/></td><td><s:property value="comments"/></td>
<td><a href="editfieldupdate.action?objid=<s:property value="id"/>">Edit</a> <a href="deletefieldupdate.action?objid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
