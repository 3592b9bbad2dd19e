<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Task / event</title></head><body>
<h1><s:if test="obj.id==null">New task or event</s:if><s:else>Edit: <s:property value="obj.subject"/></s:else></h1>
<%@ include file="/common/messages.jsp"%>
<%@ include file="_form.jspf"%>
</body></html>
