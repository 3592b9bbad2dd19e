<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Buttons and links</title></head><body>
<h1>Buttons and links</h1>
<%@ include file="/common/messages.jsp"%>
</body></html>
