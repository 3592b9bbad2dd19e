<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New report folder</title></head><body>
<h1>New report folder</h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveReportFolder.action" method="post">
<%@ include file="folder_form.jspf"%>
<p>Unfiled public reports to move into it:</p>
<s:iterator value="objlist"><label><input type="checkbox" name="folderReport" value="<s:property value="#this.id"/>"/><s:property value="#this.name"/></label><br/></s:iterator>
<button type="submit">Save</button>
</form>
</body></html>
