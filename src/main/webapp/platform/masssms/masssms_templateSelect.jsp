<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mass SMS</title></head><body>
<h1>Mass SMS: step 2, template</h1>
<%@ include file="/common/messages.jsp"%>
<form action="masssms.action" method="post"><input type="hidden" name="stage" value="3"/><input type="hidden" name="objectId" value="<s:property value="objectId"/>"/><input type="hidden" name="idSelected" value="<s:property value="idSelected"/>"/>
<table border="1"><tr><th></th><th>Name</th><th>Subject</th></tr>
<s:iterator value="templateList"><tr><td><input type="radio" name="templateId" value="<s:property value="id"/>"/></td><td><s:property value="name"/></td><td><s:property value="title"/></td></tr></s:iterator></table>
<button type="submit">Next</button></form>
</body></html>
