<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit field dependency</title></head><body>
<h1><s:property value="controlFieldInfo.labelName"/> controls <s:property value="depFieldInfo.labelName"/></h1>
<%@ include file="/common/messages.jsp"%>
<p>Controlling values: <s:property value="controlFieldStr"/></p>
<p>Dependent values: <s:property value="dependFieldStr"/></p>
<p>Now: <s:property value="contrdep2json"/></p>
<form action="fielddependency.action" method="post"><input type="hidden" name="m" value="editsave"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="controlFieldId" value="<s:property value="controlFieldId"/>"/><input type="hidden" name="depFieldId" value="<s:property value="depFieldId"/>"/>
<input type="hidden" name="rtnURL" value="fielddependency.action?m=list&amp;objid=<s:property value="objid"/>"/>
Value matrix, JSON [{"controlField":..,"dependFields":[{"name":..}]}]<br/>
<textarea name="saveContent" rows="6" cols="80"></textarea><br/><button type="submit">Save</button></form>
</body></html>
