<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New tab: step 3</title></head><body>
<h1>New tab — step 3 of 3: apps</h1>
<%@ include file="/common/messages.jsp"%>
<form action="tab.action" method="post"><input type="hidden" name="m" value="objectCustomTabWizard"/><input type="hidden" name="currentStage" value="DONE"/><input type="hidden" name="visited_2" value="1"/>
<s:property value="hiddenValues" escapeHtml="false"/>
<table border="1"><tr><th></th><th>App</th></tr>
<s:iterator value="objlist"><tr><td><input type="checkbox" name="p20" value="<s:property value="id"/>" checked="checked"/></td><td><s:property value="appName"/></td></tr></s:iterator>
</table>
<input type="submit" value="Save"/></form>
</body></html>
