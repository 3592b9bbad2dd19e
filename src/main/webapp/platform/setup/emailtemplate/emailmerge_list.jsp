<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mail-merge templates</title></head><body>
<h1>Mail-merge templates</h1>
<%@ include file="/common/messages.jsp"%>
<form action="emailmerge.action">Folder: <select name="folderid"><s:iterator value="folderlist"><option value="${id}" <s:if test="id==folderid">selected="selected"</s:if>><s:property value="name"/></option></s:iterator></select><button type="submit">Show</button></form>
<p><a href="emailmerge.action?m=newfolder">New folder</a> | <a href="emailmerge.action?m=newtemplate&amp;folderid=<s:property value="folderid"/>">New template</a>
<s:if test="isEdit=='true'"> | <a href="emailmerge.action?m=editfolder&amp;folderid=<s:property value="folderid"/>">Edit folder</a> | <a href="emailmerge.action?m=deletefolder&amp;folderid=<s:property value="folderid"/>&amp;rtnURL=emailmerge.action">Delete folder</a></s:if></p>
<table border="1"><tr><th>Name</th><th>File</th><th>Size</th><th>Created by</th><th></th></tr>
<s:iterator value="objlist"><tr><td><a href="emailmerge.action?m=detailtemplate&amp;objid=${id}"><s:property value="name"/></a></td><td><s:property value="filename"/>.<s:property value="suffix"/></td><td><s:property value="filesize"/></td><td><s:property value="createuser"/></td>
<td><a href="emailmerge.action?m=edittemplate&amp;objid=${id}&amp;folderid=<s:property value="folderid"/>">Edit</a> <a href="emailmerge.action?m=download&amp;objid=${id}">Download</a> <a href="emailmerge.action?m=deletetemplate&amp;objid=${id}&amp;rtnURL=emailmerge.action%3Ffolderid%3D<s:property value="folderid"/>">Delete</a></td></tr></s:iterator></table>
</body></html>
