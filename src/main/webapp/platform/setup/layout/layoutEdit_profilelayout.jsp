<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Page layout assignment</title></head><body>
<h1>Page layout assignment</h1>
<%@ include file="/common/messages.jsp"%>
<s:property value="profileLayoutHTML" escapeHtml="false"/>
<p><a href="recordtype.action?m=profilelayoutedit&amp;objid=<s:property value="objid"/>">Edit assignment</a></p>
</body></html>
