<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Reassign</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p><a href="query.action?id=<s:property value="relatedId"/>&amp;m=query">Back to the record</a></p>
</body></html>
