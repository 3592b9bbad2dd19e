<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Fields</title></head><body>
<h1><s:property value="obj.label"/>: fields</h1>
<%@ include file="/common/messages.jsp"%>
<p>Objects: <a href="stdobj.action?m=field&amp;prefix=001">Accounts</a> | <a href="stdobj.action?m=field&amp;prefix=002">Opportunities</a>
| <a href="stdobj.action?m=field&amp;prefix=003">Contacts</a> | <a href="stdobj.action?m=field&amp;prefix=004">Leads</a> | <a href="stdobj.action?m=field&amp;prefix=009">Products</a></p>
<p><a href="stdobj.action?m=field&amp;prefix=<s:property value="obj.prefix"/>">Fields</a>
| <a href="stdobj.action?m=pagelayout&amp;prefix=<s:property value="obj.prefix"/>">Page layouts</a>
| <a href="stdobj.action?m=searchlayout&amp;prefix=<s:property value="obj.prefix"/>">Search layouts</a></p>
<p>Setup: <a href="recordtype.action?m=list&amp;objid=<s:property value="obj.id"/>">Record types</a>
| <a href="validaterule.action?m=list&amp;objid=<s:property value="obj.id"/>">Validation rules</a>
| <a href="fielddependency.action?m=list&amp;objid=<s:property value="obj.id"/>">Field dependencies</a>
| <a href="fieldtrack.action?m=track&amp;objid=<s:property value="obj.id"/>">Field history tracking</a>
| <a href="custombtns.action?m=list&amp;prefix=<s:property value="obj.prefix"/>">Buttons and links</a>
| <a href="listLayout.action?m=lookupLayoutEdit&amp;objid=<s:property value="obj.id"/>">Lookup layout</a>
| <a href="tabLayout.action?m=tabLayoutEdit&amp;objid=<s:property value="obj.id"/>">Tab layout</a>
| <a href="tabLayout.action?m=quickCreateLayoutEdit&amp;objid=<s:property value="obj.id"/>">Quick create layout</a>
| <a href="searchlayout.action?m=editPage&amp;objid=<s:property value="obj.id"/>">Search layout</a>
| <a href="layoutEdit.action?m=layoutMapping&amp;objid=<s:property value="obj.id"/>">Page layout assignment</a>
| <a href="queryMasterDetailAddList.action?objid=<s:property value="obj.id"/>">Batch entry of detail records</a>
<s:if test="obj.prefix == '004'">| <a href="queryLeadFieldRelated.action">Lead field mapping</a></s:if></p>
<p><a href="customFieldSetup.action?m=typelist&amp;objid=<s:property value="obj.id"/>">New field</a></p>
<table border="1"><tr><th>Label</th><th>API name</th><th>Type</th><th>Action</th></tr>
<s:iterator value="stdFields"><tr><td><a href="stdobj.action?m=detailField&amp;fieldId=<s:property value="id"/>&amp;fdtype=<s:property value="schemefieldType"/>"><s:property value="labelName"/></a></td><td><s:property value="schemefieldName"/></td><td><s:property value="schemefieldType"/></td>
<td><a href="stdobj.action?m=editField&amp;fieldId=<s:property value="id"/>&amp;fdtype=<s:property value="schemefieldType"/>">Edit</a></td></tr></s:iterator>
<s:iterator value="cusFields"><tr><td><a href="stdobj.action?m=detailField&amp;fieldId=<s:property value="id"/>&amp;fdtype=<s:property value="schemefieldType"/>"><s:property value="labelName"/></a></td><td><s:property value="schemefieldName"/>__c</td><td><s:property value="schemefieldType"/></td>
<td><a href="stdobj.action?m=editField&amp;fieldId=<s:property value="id"/>&amp;fdtype=<s:property value="schemefieldType"/>">Edit</a>
| <a href="customFieldSetup.action?m=delete&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator></table>
</body></html>
