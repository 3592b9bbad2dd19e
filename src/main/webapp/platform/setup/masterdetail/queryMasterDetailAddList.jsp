<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Batch entry of detail records</title></head><body>
<h1>Related lists filled in when a record is created</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="preCreateMasterDetailAdd.action?objid=<s:property value="objid"/>">New</a>
| <a href="queryMasterDetailAddList_order.action?objid=<s:property value="objid"/>">Order</a></p>
<table border="1"><tr><th>Name</th><th>Related list</th><th>Active</th><th>Modified</th><th>Action</th></tr>
<s:iterator value="list"><tr><td><a href="queryMasterDetailAddById.action?type=detail&amp;id=<s:property value="id"/>&amp;objid=<s:property value="objid"/>&amp;relateFieldid=<s:property value="fieldId"/>"><s:property value="name"/></a></td>
<td><s:property value="relatedlistname"/></td><td><s:property value="isactive"/></td><td><s:property value="lastmodifydate"/></td>
<td><a href="queryMasterDetailAddById.action?type=modify&amp;id=<s:property value="id"/>&amp;objid=<s:property value="objid"/>&amp;relateFieldid=<s:property value="fieldId"/>">Edit</a>
| <a href="deleteMasterDetailAddById.action?id=<s:property value="id"/>&amp;objid=<s:property value="objid"/>">Delete</a></td></tr></s:iterator></table>
</body></html>
