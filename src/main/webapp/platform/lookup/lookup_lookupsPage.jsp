<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>lookup</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/platform/lookup/lookup.action">
<input type="hidden" name="m" value="lookupsResults"/>
<input type="hidden" name="lktp" value="<s:property value="lktp"/>"/>
<input type="hidden" name="lknm" value="<s:property value="lknm"/>"/>
<input type="hidden" name="lkdp" value="<s:property value="lkdp"/>"/>
<input type="text" name="lksrch" value="<s:property value="lksrch"/>"/>
<s:iterator value="conditons" var="c"><br/><s:property value="#c.label"/> <input type="text" name="<s:property value="#c.id"/>"/></s:iterator>
<input type="submit" value="search"/>
</form>
<s:if test="isquickcreated == '1'"><p><a href="<s:url value="/platform/lookup/lookup.action"><s:param name="m" value="'quickCreate'"/><s:param name="lktp" value="lktp"/><s:param name="lknm" value="lknm"/></s:url>">new</a></p></s:if>
</body></html>
