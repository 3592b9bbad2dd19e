<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mail-merge template</title></head><body>
<h1><s:property value="template.name"/></h1>
<table><tr><td>Folder</td><td><s:property value="template.foldername"/></td></tr>
<tr><td>File</td><td><s:property value="template.filename"/>.<s:property value="template.suffix"/> (<s:property value="template.filesize"/>)</td></tr>
<tr><td>Description</td><td><s:property value="template.remark"/></td></tr>
<tr><td>Created by</td><td><s:property value="template.createuser"/></td></tr>
<tr><td>Last modified by</td><td><s:property value="template.lastmodifyuser"/></td></tr></table>
<p><a href="emailmerge.action?m=download&amp;objid=<s:property value="template.id"/>">Download</a> | <a href="emailmerge.action?folderid=<s:property value="template.folderid"/>">Templates</a></p>
</body></html>
