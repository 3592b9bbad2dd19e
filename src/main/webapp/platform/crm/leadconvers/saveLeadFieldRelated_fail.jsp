<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Lead field mapping</title></head><body>
<h1>Map lead fields for conversion: the mapping was not saved</h1>
<%@ include file="/common/messages.jsp"%>
<s:property value="LeadToObjectStr" escapeHtml="false"/>
<form action="saveLeadFieldRelated.action" method="post">
Mapping, comma separated leadFieldId_objectId_objectFieldId (objectId_objectFieldId is the value of the chosen option):<br/>
<input type="text" name="fields" size="100"/> <button type="submit">Save</button></form>
<p><a href="stdobj.action?prefix=004&amp;m=field">Lead fields</a></p>
</body></html>
