<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>apps</title></head><body>
<h1>apps</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>app</th></tr>
<s:iterator value="applist" var="a"><tr><td><a href="<s:url value="/WeiXin_getUserTabList.action"><s:param name="appId" value="#a.id"/></s:url>" title="<s:property value="#a.appname"/>"><s:property value="#a.label"/></a></td></tr></s:iterator>
</table>
<p><a href="${pageContext.request.contextPath}/WeiXin_getAllTabs.action">all tabs</a>
 <a href="${pageContext.request.contextPath}/wx_lookAtRecent.action?m=wx_lookAtRecent">recent</a>
 <a href="${pageContext.request.contextPath}/wx_taskquery.action?m=list&amp;objid=task&amp;taskcondition=today">tasks</a>
 <a href="${pageContext.request.contextPath}/wx_taskquery.action?m=list&amp;objid=event&amp;eventcondition=today">events</a>
 <a href="${pageContext.request.contextPath}/WeiXin_getmangeAllAppRequest.action">approvals</a>
 <a href="${pageContext.request.contextPath}/wx_personSetup.action?m=getPersonInfor">my information</a>
 <a href="${pageContext.request.contextPath}/wx_logout.action">log out</a></p>
</body></html>
