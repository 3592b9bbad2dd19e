<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New duplicate filter</title></head><body>
<h1>New duplicate filter</h1>
<%@ include file="/common/messages.jsp"%>
<form action="dupeCatcher.action" method="post"><input type="hidden" name="step" value="nsavefilter"/>
<table><tr><td>Object</td><td><select name="filter.objid"><s:iterator value="targetobjectsmap"><option value="<s:property value="key"/>"><s:property value="value"/></option></s:iterator></select></td></tr>
<%@ include file="filterform.jspf"%>
</body></html>
