<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>new</title></head><body>
<%@ include file="/common/messages.jsp"%>
<s:if test="quicksaveflag == 'true'"><p>saved: <a href="<s:url value="/query.action"><s:param name="m" value="'query'"/><s:param name="id" value="linkid"/></s:url>"><s:property value="namevalue"/></a></p></s:if>
<s:else>
<form method="post" action="${pageContext.request.contextPath}/platform/lookup/lookupmuti.action">
<input type="hidden" name="m" value="quickCreateSave"/>
<input type="hidden" name="lktp" value="<s:property value="lktp"/>"/>
<input type="hidden" name="lknm" value="<s:property value="lknm"/>"/>
<table border="1">
<s:iterator value="fieldPropertys" var="f"><tr><th><s:property value="#f.label"/></th><td><input type="text" name="<s:property value="#f.id"/>" value="<s:property value="data[#f.name]"/>"/> <s:property value="#f.errorMsg"/></td></tr></s:iterator>
</table>
<input type="submit" value="save"/>
</form>
</s:else>
</body></html>
