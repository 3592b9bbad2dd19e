<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/batchaddrecord.action">
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="number" value="<s:property value="number"/>"/>
<input type="hidden" name="rlfname" value="<s:property value="rlfname"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<select name="def_typeId"><s:iterator value="rtlist" var="rt"><option value="<s:property value="#rt['id']"/>"><s:property value="#rt['name']"/></option></s:iterator></select>
<input type="submit" value="continue"/>
</form>
</body></html>
