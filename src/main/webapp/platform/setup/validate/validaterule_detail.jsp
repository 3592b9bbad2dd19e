<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Validation rule</title></head><body>
<h1>Validation rule <s:property value="validate.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><td>Name</td><td><s:property value="validate.name"/></td></tr>
<tr><td>Active</td><td><s:property value="validate.isactive"/></td></tr>
<tr><td>Description</td><td><s:property value="validate.description"/></td></tr>
<tr><td>Error condition formula</td><td><s:property value="validate.functionCode"/></td></tr>
<tr><td>Error message</td><td><s:property value="validate.errorMessage"/></td></tr>
<tr><td>Error location</td><td><s:property value="validate.msgLocation"/></td></tr>
</table>
<p><a href="validaterule.action?m=edit&amp;id=<s:property value="validate.id"/>">Edit</a>
| <a href="validaterule.action?m=delete&amp;id=<s:property value="validate.id"/>&amp;rtnURL=validaterule.action%3Fm%3Dlist%26objid%3D<s:property value="validate.objId"/>">Delete</a>
| <a href="validaterule.action?m=list&amp;objid=<s:property value="validate.objId"/>">Validation rules</a></p>
</body></html>
