<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sharing</title></head><body>
<h1>Share <s:property value="recordName"/></h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="data != null"><p>Users and groups that can be chosen: <s:property value="data"/></p></s:if>
<form action="sharerule.action" method="post"><input type="hidden" name="m" value="saveCustomObjectSharingEdit"/>
<input type="hidden" name="parentId" value="<s:property value="parentId"/>"/>
<input type="hidden" name="id" value="<s:property value="id"/>"/>
<input type="hidden" name="rtnURL" value="sharerule.action?m=customObjectSharingDetail&amp;parentId=<s:property value="parentId"/>"/>
<s:if test="id == null || id == ''">Share with (ids, comma-separated): <input type="text" name="selectedItems"/><br/></s:if>
Access level <select name="accessLevel"><option value="1" <s:if test="accessLevel == '1'">selected</s:if>>read only</option><option value="2" <s:if test="accessLevel == '2'">selected</s:if>>read/write</option></select>
<input type="submit" value="Save"/></form>
</body></html>
