<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit folder</title></head><body>
<h1>Edit document folder</h1>
<%@ include file="/common/messages.jsp"%>
<form action="updateDocumentFolder.action" method="post">
<input type="hidden" name="documentfolderid" value="<s:property value="documentfolderid"/>"/>
<%@ include file="folder_form.jspf"%>
<button type="submit">Save</button>
</form>
</body></html>
