<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Baidu login</title></head><body>
<h1>Baidu login failed</h1>
<p><s:property value="errormass"/></p>
<%@ include file="/common/messages.jsp"%>
</body></html>
