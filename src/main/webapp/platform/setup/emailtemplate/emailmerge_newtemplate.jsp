<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mail-merge template</title></head><body>
<h1>Mail-merge template</h1>
<%@ include file="/common/messages.jsp"%>
<p>Use {!object.field} in the Word document, for example {!contact.name}.</p>
<form action="emailmerge.action" method="post" enctype="multipart/form-data"><input type="hidden" name="m" value="savetemplate"/>
<input type="hidden" name="rtnURL" value="emailmerge.action?folderid=<s:property value="folderid"/>"/>
<s:if test="template.id!=null"><input type="hidden" name="template.id" value="<s:property value="template.id"/>"/></s:if>
<table><tr><td>Folder</td><td><select name="folderid"><s:iterator value="folderlist"><option value="${id}"><s:property value="name"/></option></s:iterator></select></td></tr>
<tr><td>Name</td><td><input type="text" name="template.name" value="<s:property value="template.name"/>"/></td></tr>
<tr><td>Description</td><td><input type="text" name="template.remark" value="<s:property value="template.remark"/>"/></td></tr>
<tr><td>File name (without suffix)</td><td><input type="text" name="fileName"/></td></tr>
<tr><td>Type</td><td><select name="fileType"><option>docx</option><option>doc</option></select></td></tr>
<tr><td>Word document</td><td><input type="file" name="file"/></td></tr></table>
<button type="submit">Save</button></form>
</body></html>
