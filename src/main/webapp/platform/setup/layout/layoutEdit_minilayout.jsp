<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mini page layout</title></head><body>
<h1>Mini page layout (hover)</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Selected</th><th>Available</th></tr><tr>
<td><s:iterator value="selectedList"><s:property value="labelName"/> (<s:property value="id"/>)<br/></s:iterator></td>
<td><s:iterator value="selectableList"><s:property value="labelName"/> (<s:property value="id"/>)<br/></s:iterator></td></tr></table>
<form action="layoutEdit.action" method="post"><input type="hidden" name="m" value="minisave"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<input type="hidden" name="rtnURL" value="layoutEdit.action?m=minimodify&amp;id=<s:property value="id"/>&amp;objid=<s:property value="objid"/>"/>
Field ids in order, comma separated: <input type="text" name="selectedFieldIds"/> <button type="submit">Save</button></form>
</body></html>
