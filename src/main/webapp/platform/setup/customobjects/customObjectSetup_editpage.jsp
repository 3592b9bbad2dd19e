<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit custom object</title></head><body>
<h1>Edit custom object <s:property value="obj.label"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="customObjectSetup.action" method="post">
<input type="hidden" name="m" value="save"/>
<input type="hidden" name="objid" value="<s:property value="obj.id"/>"/>
<input type="hidden" name="obj.id" value="<s:property value="obj.id"/>"/>
<table>
<tr><td>Label</td><td><input type="text" name="obj.label" value="<s:property value="obj.label"/>"/></td></tr>
<tr><td>API name</td><td><input type="text" name="obj.schemetableName" value="<s:property value="obj.schemetableName"/>"/></td></tr>
<tr><td>Record name label</td><td><input type="text" name="nameLabel" value="<s:property value="nameLabel"/>"/></td></tr>
<tr><td>Record name type</td><td><input type="text" name="obj.dataType" value="<s:property value="obj.dataType"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="obj.description"><s:property value="obj.description"/></textarea></td></tr>
</table>
<h2>Object permissions per profile</h2>
<table border="1"><tr><th>Profile</th><th>Permissions (read,create,edit,delete,view all,modify all)</th></tr>
<s:iterator value="objList"><tr><td><s:property value="profilename"/></td><td><s:property value="objOperateType"/></td></tr></s:iterator></table>
<p>JSON list of {"profileid":..,"permission":"permission row id,read,create,edit,delete,view all,modify all"} covering every profile:</p>
<textarea name="profileFieldJson" rows="4" cols="80">[<s:iterator value="objList" status="st"><s:if test="!#st.first">,</s:if>{"profileid":"<s:property value="id"/>","permission":"<s:property value="inforsetid"/>,<s:property value="objOperateType"/>"}</s:iterator>]</textarea><br/>
<button type="submit">Save</button>
</form>
<p><a href="customObjectSetup.action?m=detail&amp;objid=<s:property value="obj.id"/>">Back</a></p>
</body></html>
