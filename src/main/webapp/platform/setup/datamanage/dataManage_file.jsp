<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Import data</title></head><body>
<h1>Import data</h1>
<%@ include file="/common/messages.jsp"%>
<form action="dataManage.action" method="post" enctype="multipart/form-data"><input type="hidden" name="m" value="import"/>
<table>
<tr><td>Object id *</td><td><input type="text" name="objid" value="<s:property value="objid"/>"/></td></tr>
<tr><td>Object name</td><td><input type="text" name="label" value="<s:property value="label"/>"/></td></tr>
<tr><td>Operation</td><td><select name="operate"><option value="insert">insert</option><option value="update">update</option></select></td></tr>
<tr><td>Run validation rules</td><td><input type="checkbox" name="isexcvalidate" value="true"/></td></tr>
<tr><td>Run triggers</td><td><input type="checkbox" name="isexctrigger" value="true"/></td></tr>
<tr><td>CSV file (GBK, header row of field API names, up to 5 MB) *</td><td><input type="file" name="file"/></td></tr>
</table>
<input type="submit" value="Import"/></form>
</body></html>
