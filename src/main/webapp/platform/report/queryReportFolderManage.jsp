<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Report folders</title></head><body>
<h1>Report folders</h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="folder_list.jspf"%>
</body></html>
