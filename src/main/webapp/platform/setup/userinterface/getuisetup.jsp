<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>User interface</title></head><body>
<h1>User interface</h1>
<%@ include file="/common/messages.jsp"%>
<p>The settings could not be read. <a href="getuisetup.action">Try again</a></p>
</body></html>
