<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Lookup filter</title></head><body>
<h1>Lookup filter of <s:property value="fieldObj.nameLabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="stdobj.action" method="post"><input type="hidden" name="m" value="saveFieldLookupFilter"/>
<input type="hidden" name="fieldObj.id" value="<s:property value="fieldObj.id"/>"/>
<input type="hidden" name="fdtype" value="<s:property value="fdtype"/>"/>
<table>
<tr><td>Enabled</td><td><input type="text" name="fieldObj.isenableFilter" value="<s:property value="fieldObj.isenableFilter"/>"/></td></tr>
<tr><td>Filter criteria</td><td><textarea name="fieldObj.filterCriteria"><s:property value="fieldObj.filterCriteria"/></textarea></td></tr>
<tr><td>Filter logic</td><td><input type="text" name="fieldObj.filterLogic" value="<s:property value="fieldObj.filterLogic"/>"/></td></tr>
<tr><td>Filter type</td><td><input type="text" name="fieldObj.filterType" value="<s:property value="fieldObj.filterType"/>"/></td></tr>
<tr><td>Error message</td><td><input type="text" name="fieldObj.errorMessage" value="<s:property value="fieldObj.errorMessage"/>"/></td></tr>
<tr><td>Lookup window text</td><td><input type="text" name="fieldObj.lookupWindowText" value="<s:property value="fieldObj.lookupWindowText"/>"/></td></tr>
</table><button type="submit">Save</button></form>
</body></html>
