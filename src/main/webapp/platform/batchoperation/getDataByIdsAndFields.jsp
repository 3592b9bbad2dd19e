<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>edit</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/saveDataByIdsAndFields.action">
<input type="hidden" name="oid" value="<s:property value="oid"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<s:property value="tableStrValue" escapeHtml="false"/>
<textarea name="jsonstr" rows="4" cols="80"></textarea>
<input type="submit" value="save"/>
</form>
<s:if test="editerrorlength != null && editerrorlength != '0'"><table border="1"><s:iterator value="list" var="r"><tr><td><s:property value="#r['name']"/></td></tr></s:iterator></table></s:if>
</body></html>
