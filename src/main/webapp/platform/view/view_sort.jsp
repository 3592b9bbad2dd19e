<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<h1><s:property value="tablabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>id</th><th>view</th></tr>
<s:iterator value="tviews" var="v"><tr><td><s:property value="#v.id"/></td><td><s:property value="#v.label"/></td></tr></s:iterator>
</table>
<form method="post" action="${pageContext.request.contextPath}/view.action">
<input type="hidden" name="m" value="savesort"/>
<input type="hidden" name="viewOrder.id" value="<s:property value="viewOrder.id"/>"/>
<input type="hidden" name="viewOrder.userid" value="<s:property value="#session.COMMON_USERINFO.userId"/>"/>
<input type="hidden" name="viewOrder.objid" value="<s:property value="tviews[0].objId"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
order (view ids separated by ;) <input type="text" name="viewOrder.viewids" size="80" value="<s:property value="viewOrder.viewids"/>"/>
<input type="submit" value="save"/>
</form>
</body></html>
