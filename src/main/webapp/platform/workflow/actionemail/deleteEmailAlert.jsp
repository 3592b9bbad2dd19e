<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>E-mail alerts</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p><a href="emailactionlist.action">E-mail alerts</a></p>
</body></html>
