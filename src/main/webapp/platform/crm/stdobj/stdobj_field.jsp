<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Fields</title></head><body>
<h1><s:property value="obj.label"/>: fields</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="stdobj.action?m=field&amp;prefix=<s:property value="obj.prefix"/>">Fields</a>
| <a href="stdobj.action?m=pagelayout&amp;prefix=<s:property value="obj.prefix"/>">Page layouts</a>
| <a href="stdobj.action?m=searchlayout&amp;prefix=<s:property value="obj.prefix"/>">Search layouts</a></p>
<p><a href="customFieldSetup.action?m=typelist&amp;objid=<s:property value="obj.id"/>">New field</a></p>
<table border="1"><tr><th>Label</th><th>API name</th><th>Type</th><th>Action</th></tr>
<s:iterator value="stdFields"><tr><td><a href="stdobj.action?m=detailField&amp;fieldId=<s:property value="id"/>&amp;fdtype=<s:property value="schemefieldType"/>"><s:property value="labelName"/></a></td><td><s:property value="schemefieldName"/></td><td><s:property value="schemefieldType"/></td>
<td><a href="stdobj.action?m=editField&amp;fieldId=<s:property value="id"/>&amp;fdtype=<s:property value="schemefieldType"/>">Edit</a></td></tr></s:iterator>
<s:iterator value="cusFields"><tr><td><a href="stdobj.action?m=detailField&amp;fieldId=<s:property value="id"/>&amp;fdtype=<s:property value="schemefieldType"/>"><s:property value="labelName"/></a></td><td><s:property value="schemefieldName"/>__c</td><td><s:property value="schemefieldType"/></td>
<td><a href="stdobj.action?m=editField&amp;fieldId=<s:property value="id"/>&amp;fdtype=<s:property value="schemefieldType"/>">Edit</a>
| <a href="customFieldSetup.action?m=delete&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator></table>
</body></html>
