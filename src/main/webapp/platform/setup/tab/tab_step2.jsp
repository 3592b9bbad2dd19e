<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New tab: step 2</title></head><body>
<h1>New tab — step 2 of 3: profiles</h1>
<%@ include file="/common/messages.jsp"%>
<form action="tab.action" method="post"><input type="hidden" name="m" value="objectCustomTabWizard"/><input type="hidden" name="currentStage" value="2"/><input type="hidden" name="visited_1" value="1"/>
<s:property value="hiddenValues" escapeHtml="false"/>
<p><label><input type="radio" name="allOrSome" value="all" checked="checked"/> Same setting for all profiles:</label>
<select name="overrideSelect"><option value="show">show</option><option value="close">off by default</option><option value="hide">hidden</option></select></p>
<p><label><input type="radio" name="allOrSome" value="some"/> Per profile:</label></p>
<table border="1"><tr><th>Profile</th><th>Tab</th></tr>
<s:iterator value="objlist"><tr><td><s:property value="profileName"/></td><td><select name="profile_<s:property value="id"/>"><option value="show">show</option><option value="close">off by default</option><option value="hide">hidden</option></select></td></tr></s:iterator>
</table>
<input type="submit" value="Next"/></form>
</body></html>
