<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Replace file</title></head><body>
<h1>Replace file</h1>
<%@ include file="/common/messages.jsp"%>
<form action="replaceDocumentFile.action" method="post" enctype="multipart/form-data">
<input type="hidden" name="documentId" value="<s:property value="_id"/>"/>
<%@ include file="file_fields.jspf"%>
<button type="submit">Replace</button>
</form>
</body></html>
