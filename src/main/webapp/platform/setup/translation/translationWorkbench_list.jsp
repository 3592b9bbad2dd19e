<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Languages</title></head><body>
<h1>Translation workbench: languages</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="translationWorkbench.action?m=setup">Add a language</a> | <a href="translationWorkbench.action?m=translation">Translate</a> | <a href="translationWorkbench.action?m=export">Export</a></p>
<table border="1"><tr><th>Language</th><th>Encoding</th><th>Active</th><th>Default</th><th></th></tr>
<s:iterator value="list"><tr><td><s:property value="value"/></td><td><s:property value="encoding"/></td><td><s:property value="isenable"/></td><td><s:property value="isdefault"/></td>
<td><a href="translationWorkbench.action?m=setup&amp;id=<s:property value="id"/>">Edit</a></td></tr></s:iterator>
</table>
<form action="translationWorkbench.action" method="post" enctype="multipart/form-data"><input type="hidden" name="m" value="import"/>
Import a language file (.zip or .property): <input type="file" name="file"/> <input type="submit" value="Import"/></form>
</body></html>
