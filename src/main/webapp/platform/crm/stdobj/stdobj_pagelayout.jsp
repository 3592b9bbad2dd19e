<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Page layouts</title></head><body>
<h1><s:property value="obj.label"/>: page layouts</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="stdobj.action?m=field&amp;prefix=<s:property value="obj.prefix"/>">Fields</a>
| <a href="stdobj.action?m=pagelayout&amp;prefix=<s:property value="obj.prefix"/>">Page layouts</a>
| <a href="stdobj.action?m=searchlayout&amp;prefix=<s:property value="obj.prefix"/>">Search layouts</a></p>
<p><a href="layoutEdit.action?m=newpage&amp;objid=<s:property value="obj.id"/>">New layout</a>
| <a href="layoutEdit.action?m=layoutMapping&amp;objid=<s:property value="obj.id"/>">Layout assignment</a>
| <a href="layoutEdit.action?m=minimodify&amp;objid=<s:property value="obj.id"/>">Mini layouts</a></p>
<table border="1"><tr><th>Name</th><th>Action</th></tr>
<s:iterator value="layouts"><tr><td><s:property value="name"/></td>
<td><a href="layoutEdit.action?m=modify&amp;id=<s:property value="id"/>&amp;objid=<s:property value="objId"/>">Edit</a>
| <a href="layoutEdit.action?m=newpage&amp;objid=<s:property value="objId"/>">Clone</a>
| <a href="layoutEdit.action?m=delete&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator></table>
</body></html>
