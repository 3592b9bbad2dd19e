<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Record lock</title></head><body>
<h1>Record lock</h1>
<%@ include file="/common/messages.jsp"%>
<form action="savelockedaction.action" method="post"><input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="retURL" value="<s:property value="retURL"/>"/>
<select name="actionName"><s:iterator value="{'锁定记录','解锁记录'}"><option <s:if test="top == actionName">selected</s:if>><s:property/></option></s:iterator></select>
<button type="submit">Save</button></form>
</body></html>
