<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Field update</title></head><body>
<%@ include file="/common/messages.jsp"%>
<p><a href="fieldupdateactionlist.action">Field updates</a></p>
</body></html>
