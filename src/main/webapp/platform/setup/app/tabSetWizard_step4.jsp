<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New app: step 4</title></head><body>
<h1>New app — step 4 of 4: profiles</h1>
<%@ include file="/common/messages.jsp"%>
<form action="tabSetWizard.action" method="post">
<s:property value="hiddenValues" escapeHtml="false"/>
<input type="hidden" name="new_filepath" value="<s:property value="new_filepath"/>"/><input type="hidden" name="applogoPath" value="<s:property value="applogoPath"/>"/>
<input type="hidden" name="currentStage" value="DONE"/><input type="hidden" name="rtnURL" value="/appList.action"/>
<table border="1"><tr><th>Profile</th><th>Visible</th><th>Default</th></tr>
<s:iterator value="objlist"><tr><td><s:property value="profilename"/></td><td><input type="checkbox" name="p12" value="<s:property value="id"/>"/></td><td><input type="checkbox" name="p13" value="<s:property value="id"/>"/></td></tr></s:iterator>
</table>
<input type="submit" value="Save"/></form>
</body></html>
