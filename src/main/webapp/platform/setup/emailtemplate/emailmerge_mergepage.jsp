<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mail merge</title></head><body>
<h1>Mail merge: <s:property value="recordname"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="emailmerge.action"><input type="hidden" name="m" value="mergepage"/><input type="hidden" name="recordid" value="<s:property value="recordid"/>"/>
Folder: <select name="folderid"><s:iterator value="folderlist"><option value="${id}" <s:if test="id==folderid">selected="selected"</s:if>><s:property value="name"/></option></s:iterator></select><button type="submit">Show</button></form>
<form action="emailmerge.action" method="post"><input type="hidden" name="m" value="generate"/><input type="hidden" name="recordid" value="<s:property value="recordid"/>"/>
<table border="1"><tr><th>Id</th><th>Template</th><th>File</th></tr>
<s:iterator value="objlist"><tr><td>${id}</td><td><s:property value="name"/></td><td><s:property value="filename"/>.<s:property value="suffix"/></td></tr></s:iterator></table>
Template ids, comma separated: <input type="text" name="mergetemplates"/> Record as activity: <input type="checkbox" name="isrecordactivity" value="true"/> <button type="submit">Generate</button></form>
</body></html>
