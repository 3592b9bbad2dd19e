<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>All tabs</title></head><body>
<h1>All tabs</h1>
<%@ include file="/common/messages.jsp"%>
<form action="tab.action" method="get"><input type="hidden" name="m" value="showAllTabs"/>App: <select name="p1"><option value="">--</option>
<s:iterator value="appList"><option value="<s:property value="id"/>"><s:property value="appLabel"/></option></s:iterator></select> <input type="submit" value="Show"/></form>
<table border="1"><tr><th>Tab</th><th>Style</th></tr>
<s:iterator value="objlist"><tr><td><a href="${pageContext.request.contextPath}<s:property value="url"/>"><s:property value="tabName"/></a></td><td><s:property value="tabStyle"/></td></tr></s:iterator>
</table>
</body></html>
