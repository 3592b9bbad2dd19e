<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit app</title></head><body>
<h1>Edit app <s:property value="obj.applabel"/></h1>
<%@ include file="/common/messages.jsp"%><s:if test="imgerror != null"><p><s:property value="imgerror"/></p></s:if>
<form action="modifyApp.action" method="post" enctype="multipart/form-data">
<input type="hidden" name="id" value="<s:property value="obj.id"/>"/><input type="hidden" name="rtnURL" value="/appList.action"/>
<table>
<tr><td>Label *</td><td><input type="text" name="obj.applabel" value="<s:property value="obj.applabel"/>"/></td></tr>
<tr><td>Name *</td><td><input type="text" name="obj.appname" value="<s:property value="obj.appname"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="obj.description"><s:property value="obj.description"/></textarea></td></tr>
<tr><td>Logo</td><td><input type="file" name="applogo"/></td></tr>
<tr><td>Available tabs</td><td><s:iterator value="unselectedTabList"><s:property value="id"/> <s:property value="tabName"/><br/></s:iterator></td></tr>
<tr><td>Selected tab ids</td><td><input type="text" name="duel1" size="60" value="<s:iterator value="selectedTabList" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/></td></tr>
<tr><td>Default tab id</td><td><input type="text" name="obj.defaultLaunchTabId" value="<s:property value="obj.defaultLaunchTabId"/>"/></td></tr>
<tr><td>Overwrite users' own tab choices</td><td><input type="checkbox" name="fugai" value="1"/></td></tr>
</table>
<table border="1"><tr><th>Profile</th><th>Visible</th><th>Default</th></tr>
<s:iterator value="objlist"><tr><td><s:property value="profilename"/></td><td><input type="checkbox" name="selected_in_profile" value="<s:property value="id"/>" <s:if test="isvisible == '1'">checked="checked"</s:if>/></td>
<td><input type="checkbox" name="default_for_profile" value="<s:property value="id"/>" <s:if test="isdefault == '1'">checked="checked"</s:if>/></td></tr></s:iterator>
</table>
<input type="submit" value="Save"/></form>
</body></html>
