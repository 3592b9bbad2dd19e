<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>upload</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/uploadify">
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="loginUserId" value="<s:property value="loginUserId"/>"/>
<input type="hidden" name="dbindex" value="<s:property value="dbindex"/>"/>
<input type="file" name="file" multiple/> <input type="submit" value="upload"/>
</form>
</body></html>
