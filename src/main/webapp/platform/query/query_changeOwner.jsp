<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>change owner</title></head><body>
<h1><s:property value="data['name']"/></h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/query.action">
<input type="hidden" name="m" value="saveChangeOwner"/>
<input type="hidden" name="recordId" value="<s:property value="id"/>"/>
<input type="hidden" name="recordname" value="<s:property value="data['name']"/>"/>
owner: <s:property value="data['owneridccname']"/><br/>
new owner id <input type="text" name="newOwn_lkid"/>
<a href="<s:url value="/platform/lookup/lookup.action"><s:param name="m" value="'lookupmulusers'"/></s:url>">pick user</a><br/>
<label><input type="checkbox" name="sendMail" value="true"/> send mail</label><br/>
<s:iterator value="relatedlist" var="r"><label><input type="checkbox" name="relatedids" value="<s:property value="#r['id']"/>"/> <s:property value="#r['label']"/></label><br/></s:iterator>
<input type="submit" value="save"/>
</form>
</body></html>
