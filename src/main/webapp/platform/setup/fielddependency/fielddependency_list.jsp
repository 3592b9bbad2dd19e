<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Field dependencies</title></head><body>
<h1>Field dependencies of <s:property value="objectinfo.label"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="fielddependency.action?m=newpage&amp;objid=<s:property value="objid"/>">New</a></p>
<table border="1"><tr><th>Controlling field</th><th>Dependent field</th><th>Action</th></tr>
<s:iterator value="fieldDepList"><tr><td><s:property value="controlfieldLabelname"/></td><td><s:property value="depfieldLabelname"/></td>
<td><a href="fielddependency.action?m=modifypage&amp;objid=<s:property value="objid"/>&amp;controlFieldId=<s:property value="controlFieldId"/>&amp;depFieldId=<s:property value="dependencyFieldId"/>">Edit</a>
| <a href="fielddependency.action?m=delete&amp;objid=<s:property value="objid"/>&amp;controlFieldId=<s:property value="controlFieldId"/>&amp;depFieldId=<s:property value="dependencyFieldId"/>&amp;rtnURL=fielddependency.action%3Fm%3Dlist%26objid%3D<s:property value="objid"/>">Delete</a></td></tr></s:iterator></table>
</body></html>
