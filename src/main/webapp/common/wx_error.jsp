<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>wx_error</title></head><body>
<h1>wx_error</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="javascript:history.back()">back</a></p>
</body></html>
