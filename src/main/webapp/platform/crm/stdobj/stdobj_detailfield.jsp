<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Field</title></head><body>
<h1>Field <s:property value="fieldObj.nameLabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><td>Label</td><td><s:property value="fieldObj.nameLabel"/></td></tr>
<tr><td>API name</td><td><s:property value="fieldObj.schemefieldName"/></td></tr>
<tr><td>Type</td><td><s:property value="fieldObj.schemefieldType"/></td></tr>
<tr><td>Length</td><td><s:property value="fieldObj.schemefieldLength"/></td></tr>
<tr><td>Required</td><td><s:property value="fieldObj.require"/></td></tr>
<tr><td>Unique</td><td><s:property value="fieldObj.isonly"/></td></tr>
<tr><td>Formula / default</td><td><s:property value="fieldObj.expression"/></td></tr>
<tr><td>Controlling field</td><td><s:property value="fieldObj.controlFieldlabel"/></td></tr>
<tr><td>Lookup object</td><td><s:if test="link != null"><a href="<s:property value="link"/>"><s:property value="objname"/></a></s:if></td></tr>
</table>
<p><a href="stdobj.action?m=editField&amp;fieldId=<s:property value="fieldObj.id"/>&amp;fdtype=<s:property value="fdtype"/>">Edit</a>
| <a href="stdobj.action?m=editFieldLookupFilter&amp;fieldId=<s:property value="fieldObj.id"/>&amp;fdtype=<s:property value="fdtype"/>">Lookup filter</a>
| <a href="stdobj.action?m=returnobj&amp;fieldId=<s:property value="fieldObj.id"/>">Back to object</a></p>
<s:if test="thePickList != null"><h2>Pick list values</h2>
<p><a href="stdobj.action?m=orderagain&amp;theFieldId=<s:property value="fieldObj.id"/>&amp;fdtype=<s:property value="fdtype"/>">Reorder</a>
| <a href="stdobj.action?m=replacefield&amp;fieldId=<s:property value="fieldObj.id"/>&amp;fieldName=<s:property value="fieldObj.schemefieldName"/>">Replace</a>
| <a href="stdobj.action?m=oppjieduan&amp;fieldId=<s:property value="fieldObj.id"/>">Stage values</a></p>
<table border="1"><tr><th>Value</th><th>Default</th><th>Action</th></tr>
<s:iterator value="thePickList"><tr><td><s:property value="codevalue"/></td><td><s:property value="isdefaultvalue"/></td>
<td><a href="stdobj.action?m=deletePickListValue&amp;id=<s:property value="id"/>&amp;pid=<s:property value="codetype"/>">Delete</a></td></tr></s:iterator></table>
<form action="stdobj.action" method="post"><input type="hidden" name="m" value="addPickListValues"/>
<input type="hidden" name="fieldId" value="<s:property value="fieldObj.id"/>"/>
New values (one a line): <textarea name="fieldObj.pickListValues"></textarea> <button type="submit">Add</button></form>
<form action="stdobj.action" method="post"><input type="hidden" name="m" value="savePickListValue"/>
<input type="hidden" name="pickListObj.codetype" value="<s:property value="fieldObj.id"/>"/>
Rename value id <input type="text" name="pickListObj.id"/> to <input type="text" name="pickListObj.codevalue"/> <button type="submit">Save</button></form>
</s:if>
</body></html>
