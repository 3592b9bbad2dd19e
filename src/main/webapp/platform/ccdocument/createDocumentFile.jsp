<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New document</title></head><body>
<h1>New document</h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveNewDocument.action" method="post" enctype="multipart/form-data">
<input type="hidden" name="documentId" value=""/>
<%@ include file="doc_form.jspf"%>
<%@ include file="file_fields.jspf"%>
<button type="submit">Save</button>
</form>
</body></html>
