<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Site</title><meta http-equiv="refresh" content="0;url=${pageContext.request.contextPath}/<s:property value="url"/>"/></head><body>
<p><a href="${pageContext.request.contextPath}/<s:property value="url"/>">Continue</a></p>
</body></html>
