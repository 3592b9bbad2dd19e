<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Duplicate groups</title></head><body>
<h1>Duplicate groups: <s:property value="#request.objLabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<p>Records: <s:property value="#request.totalRecord"/>, groups: <s:property value="totalCount"/>, pages: <s:property value="totalPage"/>, <s:property value="#request.cost"/> ms</p>
<p>Fields: <s:property value="#request.fieldName_m"/></p>
<form action="repeatMerge.action" method="post"><input type="hidden" name="m" value="getOneGroupData"/>
<input type="hidden" name="prefix" value="<s:property value="prefix"/>"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<input type="hidden" name="conditionVals" value="<s:property value="conditionVals"/>"/><input type="hidden" name="rules" value="<s:property value="rules"/>"/>
<button type="submit">First group</button></form>
</body></html>
