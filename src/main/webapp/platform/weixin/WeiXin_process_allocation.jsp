<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>choose approver</title></head><body>
<h1>choose the next approver</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/WeiXin_allocationSp.action">
<input type="hidden" name="optiontype" value="<s:property value="optiontype"/>"/>
<input type="hidden" name="workItemId" value="<s:property value="workItemId"/>"/>
<input type="hidden" name="relatedId" value="<s:property value="relatedId"/>"/>
<input type="hidden" name="comments" value="<s:property value="comments"/>"/>
<input type="hidden" name="retURL" value="<s:property value="retURL"/>"/>
approver (user id) <input type="text" name="fprId"/>
<button type="submit">continue</button>
</form>
</body></html>
