<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Custom object</title></head><body>
<h1>Custom object <s:property value="obj.label"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><td>Label</td><td><s:property value="obj.label"/></td></tr>
<tr><td>API name</td><td><s:property value="obj.schemetableName"/></td></tr>
<tr><td>Prefix</td><td><s:property value="prefix"/></td></tr>
<tr><td>Data table</td><td><s:property value="obj.datatableName"/></td></tr>
<tr><td>Description</td><td><s:property value="obj.description"/></td></tr>
</table>
<p><a href="customObjectSetup.action?m=modifypage&amp;objid=<s:property value="obj.id"/>">Edit</a>
| <a href="customObjectSetup.action?m=delete&amp;objid=<s:property value="obj.id"/>">Delete</a>
| <a href="customObjectSetup.action?m=list">Custom objects</a></p>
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
<h2>Standard fields</h2>
<table border="1"><tr><th>Label</th><th>API name</th><th>Type</th></tr>
<s:iterator value="stdFields"><tr><td><s:property value="labelName"/></td><td><s:property value="schemefieldName"/></td><td><s:property value="schemefieldType"/></td></tr></s:iterator></table>
<h2>Custom fields</h2>
<p><a href="customFieldSetup.action?m=typelist&amp;objid=<s:property value="obj.id"/>">New field</a>
| <a href="customFieldSetup.action?m=deletedFieldList&amp;objid=<s:property value="obj.id"/>">Deleted fields (<s:property value="deletedFieldCount"/>)</a></p>
<table border="1"><tr><th>Label</th><th>API name</th><th>Type</th><th>Controlled by</th><th>Action</th></tr>
<s:iterator value="cusFields"><tr><td><s:property value="labelName"/></td><td><s:property value="schemefieldName"/></td><td><s:property value="schemefieldType"/></td><td><s:property value="controlfieldlabel"/></td>
<td><a href="customFieldSetup.action?m=deletePrompt&amp;objid=<s:property value="schemetableId"/>&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator></table>
<h2>Validation rules</h2>
<p><a href="validaterule.action?m=new&amp;objid=<s:property value="obj.id"/>">New rule</a></p>
<table border="1"><tr><th>Name</th><th>Active</th><th>Message</th></tr>
<s:iterator value="validateRule"><tr><td><a href="validaterule.action?m=detail&amp;id=<s:property value="id"/>"><s:property value="name"/></a></td><td><s:property value="isactive"/></td><td><s:property value="errorMessage"/></td></tr></s:iterator></table>
<h2>Page layouts</h2>
<table border="1"><tr><th>Name</th><th>Action</th></tr>
<s:iterator value="layouts"><tr><td><s:property value="name"/></td><td><a href="layoutEdit.action?m=modify&amp;id=<s:property value="id"/>&amp;objid=<s:property value="objId"/>">Edit</a></td></tr></s:iterator></table>
<h2>Record types</h2>
<table border="1"><tr><th>Name</th></tr>
<s:iterator value="recordtypes"><tr><td><a href="recordtype.action?m=detail&amp;id=<s:property value="id"/>&amp;objid=<s:property value="relatedObject"/>"><s:property value="name"/></a></td></tr></s:iterator></table>
<h2>Lookup fields / tab fields / quick create fields / search layout</h2>
<table border="1">
<tr><td>Lookup dialog</td><td><s:property value="selectedLookupFields"/></td></tr>
<tr><td>Tab list</td><td><s:property value="selectedTabFields"/></td></tr>
<tr><td>Quick create</td><td><s:property value="quickCreatFields"/></td></tr>
<tr><td>Search result fields</td><td><s:property value="searchLayoutFields"/></td></tr>
<tr><td>Search result buttons</td><td><s:property value="searchLayoutBtns"/></td></tr>
<tr><td>Search filter fields</td><td><s:property value="searchLayoutFilterFields"/></td></tr>
<tr><td>List view buttons</td><td><s:property value="selectedViewButtons"/></td></tr>
</table>
<h2>Buttons and links</h2>
<p><a href="custombtns.action?m=new&amp;objid=<s:property value="obj.id"/>">New button</a></p>
<table border="1"><tr><th>Label</th><th>Name</th><th>Kind</th></tr>
<s:iterator value="standbutton"><tr><td><s:property value="label"/></td><td><s:property value="name"/></td><td>standard</td></tr></s:iterator>
<s:iterator value="custbutton"><tr><td><s:property value="label"/></td><td><s:property value="name"/></td><td>custom</td></tr></s:iterator></table>
</body></html>
