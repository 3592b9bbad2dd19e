<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit duplicate filter</title></head><body>
<h1>Edit duplicate filter</h1>
<%@ include file="/common/messages.jsp"%>
<form action="dupeCatcher.action" method="post"><input type="hidden" name="step" value="nsavefilter"/>
<input type="hidden" name="filter.id" value="<s:property value="filter.id"/>"/><input type="hidden" name="filter.objid" value="<s:property value="filter.objid"/>"/>
<table><tr><td>Object</td><td><s:property value="filter.objname"/></td></tr>
<%@ include file="filterform.jspf"%>
</body></html>
