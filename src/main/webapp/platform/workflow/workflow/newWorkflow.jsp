<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Workflow rule</title></head><body>
<h1>Workflow rule</h1>
<%@ include file="/common/messages.jsp"%>
<form action="saveNewButton.action" method="post">
<input type="hidden" name="targetobjectid" value="<s:property value="targetobjectid"/>"/><input type="hidden" name="targetobject" value="<s:property value="targetobject"/>"/>
<%@ include file="form.jspf"%>
<button type="submit">Save</button></form>
<p><a href="listworkflows.action">Workflow rules</a></p>
</body></html>
