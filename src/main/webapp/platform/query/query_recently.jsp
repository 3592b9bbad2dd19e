<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1><s:property value="tablabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="recent_body.jspf"%>
</body></html>
