<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Search layouts</title></head><body>
<h1><s:property value="obj.label"/>: search layouts</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="stdobj.action?m=field&amp;prefix=<s:property value="obj.prefix"/>">Fields</a>
| <a href="stdobj.action?m=pagelayout&amp;prefix=<s:property value="obj.prefix"/>">Page layouts</a>
| <a href="stdobj.action?m=searchlayout&amp;prefix=<s:property value="obj.prefix"/>">Search layouts</a></p>
<table border="1">
<tr><td>Search results</td><td><s:property value="searchLayoutFields"/> <s:property value="searchLayoutBtns"/></td><td><a href="searchlayout.action?m=editPage&amp;objid=<s:property value="obj.id"/>">Edit</a></td></tr>
<tr><td>Search filter fields</td><td><s:property value="searchLayoutFilterFields"/></td><td><a href="searchlayout.action?m=querySearchLayoutFilterFields&amp;objid=<s:property value="obj.id"/>">Edit</a></td></tr>
<tr><td>Lookup dialog</td><td><s:property value="selectedLookupFields"/></td><td><a href="listLayout.action?m=lookupLayoutEdit&amp;objid=<s:property value="obj.id"/>">Edit</a></td></tr>
<tr><td>Tab list</td><td><s:property value="selectedTabFields"/></td><td><a href="tabLayout.action?m=tabLayoutEdit&amp;objid=<s:property value="obj.id"/>">Edit</a></td></tr>
<tr><td>Quick create</td><td><s:property value="quickCreatFields"/></td><td><a href="tabLayout.action?m=quickCreateLayoutEdit&amp;objid=<s:property value="obj.id"/>">Edit</a></td></tr>
<tr><td>List view buttons</td><td><s:property value="selectedViewButtons"/></td><td><a href="viewbutton.action?m=editPage&amp;objid=<s:property value="obj.id"/>">Edit</a></td></tr>
</table>
</body></html>
