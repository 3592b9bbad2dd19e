<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Batch entry list</title></head><body>
<h1><s:property value="label_name"/></h1>
<table border="1">
<tr><td>Related list</td><td><s:property value="relatedlistname"/></td></tr>
<tr><td>Rows shown</td><td><s:property value="linenums"/></td></tr>
<tr><td>Active</td><td><s:property value="isactive"/></td></tr>
<tr><td>Created</td><td><s:property value="createname"/> <s:property value="createdate"/></td></tr>
<tr><td>Modified</td><td><s:property value="lastmodifyname"/> <s:property value="lastmodifydate"/></td></tr>
</table>
<p><a href="queryMasterDetailAddById.action?type=modify&amp;id=<s:property value="id"/>&amp;objid=<s:property value="objid"/>&amp;relateFieldid=<s:property value="relateFieldid"/>">Edit</a>
| <a href="queryMasterDetailAddList.action?objid=<s:property value="objid"/>">Back</a></p>
</body></html>
