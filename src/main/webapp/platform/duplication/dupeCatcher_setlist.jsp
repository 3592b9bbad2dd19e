<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Duplicate rules</title></head><body>
<h1>Duplicate rules</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="dupeCatcher.action?step=newfilter">New filter</a></p>
<table border="1"><tr><th>Object</th><th>On insert</th><th>On update</th><th>Message</th><th></th></tr>
<s:iterator value="listfilters"><tr><td><a href="dupeCatcher.action?step=detailfilter&amp;filterid=<s:property value="id"/>"><s:property value="objname"/></a></td>
<td><s:property value="insertoperation"/></td><td><s:property value="updateoperation"/></td><td><s:property value="errormessage"/></td>
<td><a href="dupeCatcher.action?step=newfilter&amp;filterid=<s:property value="id"/>">Edit</a> <a href="dupeCatcher.action?step=deletefilter&amp;filterid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
