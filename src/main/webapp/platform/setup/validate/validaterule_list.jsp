<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Validation rules</title></head><body>
<h1>Validation rules</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="validaterule.action?m=new&amp;objid=<s:property value="objid"/>">New rule</a></p>
<table border="1"><tr><th>Name</th><th>Active</th><th>Formula</th><th>Message</th><th>Location</th><th>Action</th></tr>
<s:iterator value="list"><tr><td><a href="validaterule.action?m=detail&amp;id=<s:property value="id"/>"><s:property value="name"/></a></td>
<td><s:property value="isactive"/></td><td><s:property value="functionCode"/></td><td><s:property value="errorMessage"/></td><td><s:property value="locationname"/></td>
<td><a href="validaterule.action?m=edit&amp;id=<s:property value="id"/>">Edit</a>
| <a href="validaterule.action?m=delete&amp;id=<s:property value="id"/>&amp;rtnURL=validaterule.action%3Fm%3Dlist%26objid%3D<s:property value="objid"/>">Delete</a></td></tr></s:iterator></table>
</body></html>
