<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit online</title></head><body>
<h1>Edit online</h1>
<%@ include file="/common/messages.jsp"%>
<%-- the Office control loads the file from readFile.action and posts it back to /ntkoupload --%>
<p><a href="readFile.action?documentId=<s:property value="_id"/>">Open the file</a>
| <a href="loadNtkooffice.action">Get the Office control</a></p>
<s:if test="isEdit == \"true\"">
<p>Red-head templates: <s:property value="mobantaohong" escapeHtml="false"/> Open a template: <s:property value="mobanopen" escapeHtml="false"/></p>
<form action="ntkoupload" method="post" enctype="multipart/form-data">
<input type="hidden" name="documentId" value="<s:property value="_id"/>"/>
<input type="hidden" name="loginUserId" value="<s:property value="loginUserId"/>"/>
<input type="hidden" name="dbindex" value="<s:property value="dbindex"/>"/>
<input type="file" name="uploadfile"/> <button type="submit">Save</button>
</form>
</s:if>
<p><a href="queryDocumentById.action?documentId=<s:property value="_id"/>">Back</a></p>
</body></html>
