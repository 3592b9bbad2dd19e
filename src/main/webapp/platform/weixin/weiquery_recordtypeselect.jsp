<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<h1><s:property value="tablabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/weiquery.action">
<input type="hidden" name="m" value="newpage"/>
<input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<select name="selectedRecordType">
<s:iterator value="recordTypeList" var="rt"><option value="<s:property value="#rt['Id']"/>"><s:property value="#rt['name']"/></option></s:iterator>
</select>
<input type="submit" value="continue"/>
</form>
</body></html>
