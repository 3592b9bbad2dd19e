<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Custom objects</title></head><body>
<h1>Custom objects</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="customObjectSetup.action?m=newpage">New custom object</a>
| <a href="customObjectSetup.action?m=deletedObjList">Deleted objects (<s:property value="deleteCount"/>)</a></p>
<table border="1"><tr><th>Label</th><th>API name</th><th>Master object</th><th>Action</th></tr>
<s:iterator value="objList"><tr>
<td><a href="customObjectSetup.action?m=detail&amp;objid=<s:property value="id"/>"><s:property value="objLabel"/></a></td>
<td><s:property value="schemetableName"/></td><td><s:property value="mainObj"/></td>
<td><a href="customObjectSetup.action?m=modifypage&amp;objid=<s:property value="id"/>">Edit</a>
| <a href="customObjectSetup.action?m=delete&amp;objid=<s:property value="id"/>">Delete</a></td>
</tr></s:iterator></table>
</body></html>
