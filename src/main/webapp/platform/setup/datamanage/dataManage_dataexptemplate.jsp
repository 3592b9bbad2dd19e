<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Export templates</title></head><body>
<h1>Export templates</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="dataManage.action?m=newexptemp&amp;objid=<s:property value="objid"/>">New template</a></p>
<table border="1"><tr><th>Name</th><th>Description</th><th>Fields</th><th></th></tr>
<s:iterator value="templist"><tr><td><s:property value="name"/></td><td><s:property value="description"/></td><td><s:property value="fieldIds"/></td>
<td><a href="dataManage.action?m=objdataexpbytempleteid&amp;objid=<s:property value="objid"/>&amp;objtempid=<s:property value="id"/>&amp;expformat=csv">Export</a> |
<a href="dataManage.action?m=deletetempletebyid&amp;objid=<s:property value="relatedObjectId"/>&amp;objtempid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
