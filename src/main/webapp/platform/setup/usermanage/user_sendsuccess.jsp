<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sent</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p>E-mail sent.</p>
<p><a href="user.action?m=query">Users</a></p>
</body></html>
