<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>attachment</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/wx_attachment.action">
<input type="hidden" name="m" value="save"/>
<input type="hidden" name="type" value="attachment"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<table border="1">
<tr><th>file (max <s:property value="maxValue"/> M)</th><td><input type="file" name="file"/></td></tr>
<tr><th>description</th><td><textarea name="attachement.description"></textarea></td></tr>
<tr><th>file into library</th><td><input type="checkbox" name="ispigeonhole" value="true"/>
<select name="documentfolderid"><s:iterator value="folderList" var="f"><option value="<s:property value="#f['id']"/>"><s:property value="#f['name']"/></option></s:iterator></select></td></tr>
</table>
<input type="submit" value="upload"/>
</form>
<p><a href="<s:url value="/wx_attachment.action"><s:param name="m" value="'uploadify'"/><s:param name="objid" value="objid"/></s:url>">upload several files</a>
 <a href="<s:url value="/weiquery.action"><s:param name="m" value="'query'"/><s:param name="id" value="objid"/></s:url>">back to record</a></p>
</body></html>
