<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Workflow rule deleted</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p>The workflow rule was deleted.</p>
<p><a href="listworkflows.action">Workflow rules</a></p>
</body></html>
