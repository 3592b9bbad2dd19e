<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit document</title></head><body>
<h1>Edit document</h1>
<%@ include file="/common/messages.jsp"%>
<form action="updateDocumentFile.action" method="post">
<input type="hidden" name="documentId" value="<s:property value="_id"/>"/>
<%@ include file="doc_form.jspf"%>
<button type="submit">Save</button>
</form>
</body></html>
