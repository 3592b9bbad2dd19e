<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>office</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p>file <s:property value="id"/> (<s:property value="type"/>), editable: <s:property value="isEdit"/>, user <s:property value="loginname"/></p>
<p><a href="<s:url value="/wx_attachment.action"><s:param name="m" value="'readntko'"/><s:param name="id" value="id"/></s:url>">open</a></p>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/ntkodocument">
<input type="hidden" name="id" value="<s:property value="id"/>"/>
<input type="hidden" name="dbindex" value="<s:property value="dbindex"/>"/>
<input type="file" name="file"/> <input type="submit" value="save edited file"/>
</form>
</body></html>
