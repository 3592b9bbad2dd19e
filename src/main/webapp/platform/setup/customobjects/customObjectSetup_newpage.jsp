<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New custom object</title></head><body>
<h1>New custom object</h1>
<%@ include file="/common/messages.jsp"%>
<form action="customObjectSetup.action" method="post">
<input type="hidden" name="m" value="save"/>
<table>
<tr><td>Label</td><td><input type="text" name="obj.label" value="<s:property value="obj.label"/>"/></td></tr>
<tr><td>API name</td><td><input type="text" name="obj.schemetableName" value="<s:property value="obj.schemetableName"/>"/></td></tr>
<tr><td>Record name label</td><td><input type="text" name="nameLabel" value="<s:property value="nameLabel"/>"/></td></tr>
<tr><td>Record name type</td><td><select name="obj.dataType"><option value="S">Text</option><option value="V">Auto number</option></select></td></tr>
<tr><td>Display format (auto number)</td><td><input type="text" name="obj.showFormat" value="<s:property value="obj.showFormat"/>"/></td></tr>
<tr><td>Start number (auto number)</td><td><input type="text" name="obj.beginIndex" value="<s:property value="obj.beginIndex"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="obj.description"><s:property value="obj.description"/></textarea></td></tr>
</table>
<h2>Object permissions per profile</h2>
<p>JSON list of {"profileid":..,"permission":"1,1,1,1,0,0"}; the administrator profile always gets full rights.</p>
<table border="1"><tr><th>Profile</th><th>Id</th></tr>
<s:iterator value="objList"><tr><td><s:property value="profilename"/></td><td><s:property value="id"/></td></tr></s:iterator></table>
<textarea name="profileFieldJson"><s:if test="profileFieldJson != null"><s:property value="profileFieldJson"/></s:if><s:else>[]</s:else></textarea><br/>
<label><input type="checkbox" name="createObj" value="true"/> Save &amp; new</label>
<button type="submit">Save</button>
</form>
<p><a href="customObjectSetup.action?m=list">Custom objects</a></p>
</body></html>
