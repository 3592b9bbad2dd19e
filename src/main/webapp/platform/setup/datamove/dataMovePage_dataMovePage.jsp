<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Move records</title></head><body>
<h1>Move <s:property value="objname"/> records</h1>
<%@ include file="/common/messages.jsp"%>
<form action="queryDataList.action" method="post"><input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="objtype" value="<s:property value="objtype"/>"/>
<table>
<tr><td>From owner (user id) *</td><td><input type="text" name="owner" value="<s:property value="owner"/>"/></td></tr>
<tr><td>To owner (user id) *</td><td><input type="text" name="newowner" value="<s:property value="newowner"/>"/></td></tr>
</table>
<input type="submit" value="Find records"/></form>
</body></html>
