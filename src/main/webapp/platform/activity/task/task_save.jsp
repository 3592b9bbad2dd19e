<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Task / event</title></head><body>
<h1>The task or event was saved</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="<s:property value="rtnURL"/>">Continue</a></p>
</body></html>
