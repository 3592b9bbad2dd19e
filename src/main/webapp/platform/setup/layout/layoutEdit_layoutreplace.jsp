<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Delete page layout</title></head><body>
<h1>Delete page layout <s:property value="obj.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="otherLayoutList != null"><p>Profiles using this layout get the layout chosen here.</p>
<form action="layoutEdit.action" method="post"><input type="hidden" name="m" value="layoutreplace"/>
<input type="hidden" name="id" value="<s:property value="obj.id"/>"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<select name="layoutId"><s:iterator value="otherLayoutList"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select>
<button type="submit">Delete</button></form></s:if>
</body></html>
