<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Saved</title></head><body>
<h1>Saved</h1>
<%@ include file="/common/messages.jsp"%>
<a href="${rtnURL}">Continue</a>
</body></html>
