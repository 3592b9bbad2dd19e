<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New folder</title></head><body>
<h1>New document folder</h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveDocumentFolder.action" method="post">
<%@ include file="folder_form.jspf"%>
<button type="submit">Save</button>
</form>
</body></html>
