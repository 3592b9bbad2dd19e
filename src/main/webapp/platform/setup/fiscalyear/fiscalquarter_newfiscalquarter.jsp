<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New fiscal quarter</title></head><body>
<h1>New fiscal quarter</h1>
<%@ include file="/common/messages.jsp"%><s:if test="mes != null"><p><s:property value="mes"/></p></s:if>
<form action="fiscalquarter.action" method="post"><input type="hidden" name="m" value="fiscalquartersave"/>
<input type="hidden" name="fiscalyearid" value="<s:property value="fiscalyearid"/>"/><input type="hidden" name="rtnURL" value="fiscalyear.action?m=detail&amp;id=<s:property value="fiscalyearid"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="fiscalquartername" value="<s:property value="fiscalquartername"/>"/></td></tr>
<tr><td>Start date (yyyy-MM-dd) *</td><td><input type="text" name="fiscalquarterStartdate" value="<s:property value="fiscalquarterStartdate"/>"/></td></tr>
<tr><td>End date (yyyy-MM-dd) *</td><td><input type="text" name="fiscalquarterEnddate" value="<s:property value="fiscalquarterEnddate"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="fiscalquarterdescription"><s:property value="fiscalquarterdescription"/></textarea></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
