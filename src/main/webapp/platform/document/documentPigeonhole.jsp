<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>document library</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/savePigeonhole.action">
<input type="hidden" name="doc_ids" value="<s:property value="doc_ids"/>"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<select name="documentfolderid"><s:iterator value="folderList" var="f"><option value="<s:property value="#f['id']"/>"><s:property value="#f['name']"/></option></s:iterator></select>
<input type="submit" value="file"/>
</form>
</body></html>
