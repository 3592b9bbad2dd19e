<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Task actions</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p>Done.</p>
<p><a href="taskactionlist.action">Task actions</a></p>
</body></html>
