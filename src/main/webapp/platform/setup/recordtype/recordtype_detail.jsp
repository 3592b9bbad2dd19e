<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Record type</title></head><body>
<h1>Record type <s:property value="obj.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><td>Name</td><td><s:property value="obj.name"/></td></tr>
<tr><td>Description</td><td><s:property value="obj.description"/></td></tr>
<tr><td>Active</td><td><s:property value="obj.isenable"/></td></tr>
<tr><td>Object</td><td><s:property value="obj.relatedObject"/></td></tr>
</table>
<p><a href="recordtype.action?m=modifypage&amp;objid=<s:property value="objid"/>&amp;id=<s:property value="obj.id"/>">Edit</a>
| <a href="recordtype.action?m=validDelete&amp;objid=<s:property value="objid"/>&amp;id=<s:property value="obj.id"/>">Delete</a></p>
<h2>Pick lists available for editing</h2>
<table border="1"><tr><th>Field</th><th>Modified</th><th>Action</th></tr>
<s:iterator value="selectFields"><tr><td><s:property value="labelname"/></td><td><s:property value="lastmodifydate"/></td>
<td><a href="recordtype.action?m=editDependencyField&amp;objid=<s:property value="objid"/>&amp;id=<s:property value="obj.id"/>&amp;DFieldId=<s:property value="id"/>">Edit</a></td></tr></s:iterator></table>
<p><a href="recordtype.action?m=list&amp;objid=<s:property value="objid"/>">Record types</a></p>
</body></html>
