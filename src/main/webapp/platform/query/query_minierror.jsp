<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>error</title></head><body>
<%@ include file="/common/messages.jsp"%>
</body></html>
