<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Records merged</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p>The records were merged.</p>
<p><a href="query.action?obj=<s:property value="prefix"/>&amp;m=list">Back to the list</a></p>
</body></html>
