<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mass e-mail</title></head><body>
<h1>Mass e-mail</h1>
<%@ include file="/common/messages.jsp"%>
<form action="massmail.action"><input type="hidden" name="stage" value="1"/>Object prefix (003 contacts, 004 leads): <input type="text" name="prefix" value="003"/><button type="submit">Choose recipients</button></form>
</body></html>
