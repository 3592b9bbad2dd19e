<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Done</title></head><body>
<s:if test="datasta == 'savetemp'"><h1>Template saved</h1></s:if><s:else><h1>Export started</h1><p>You will get an e-mail when the file is ready.</p></s:else>
<p><a href="${pageContext.request.contextPath}<s:property value="ret_URL"/>">Continue</a></p>
</body></html>
