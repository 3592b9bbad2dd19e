<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sent</title></head><body>
<h1>The messages were handed over for sending</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="masssms.action?stage=1&amp;prefix=<s:property value="objectId"/>">Send more</a> | <a href="main.jsp">Home</a></p>
</body></html>
