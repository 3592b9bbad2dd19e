<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Campaign members</title></head><body>
<h1>The campaign members were saved</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="query.action?m=query&amp;id=<s:property value="campaignid"/>">Back to the campaign</a></p>
</body></html>
