<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Choose a template</title></head><body>
<h1>Choose an e-mail template</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="emailtemplate.action?m=chose">Enabled templates</a> | <a href="emailtemplate.action?m=toinsert&amp;ret=tochose">New template</a></p>
</body></html>
