<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>upload</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p>max <s:property value="#request.numMaxSize"/> M per file</p>
<form method="post" enctype="multipart/form-data" action="<s:url value="/uploadify" includeParams="none"><s:param name="userInfoStr" value="#session.userInfoStr"/><s:param name="ispigeonhole" value="'false'"/></s:url>">
<input type="file" name="file" multiple/> <input type="submit" value="upload"/>
</form>
</body></html>
