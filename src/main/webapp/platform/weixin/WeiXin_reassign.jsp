<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>reassign</title></head><body>
<h1>reassign</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/WeiXin_reassignWorkitem.action">
<input type="hidden" name="workItemId" value="<s:property value="workItemId"/>"/>
<input type="hidden" name="relatedId" value="<s:property value="relatedId"/>"/>
<input type="hidden" name="retURL" value="<s:property value="retURL"/>"/>
<table><tr><th>current approver</th><td><s:property value="fprId"/></td></tr>
<tr><th>new approver (user id)</th><td><input type="text" name="fprId"/></td></tr>
<tr><th>comments</th><td><input type="text" name="comments"/></td></tr></table>
<button type="submit">reassign</button>
</form>
</body></html>
