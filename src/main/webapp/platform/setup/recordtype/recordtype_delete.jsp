<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Delete record type</title></head><body>
<h1>Delete record type <s:property value="obj.name"/></h1>
<p>Records of this type get the type chosen here.</p>
<form action="recordtype.action" method="post"><input type="hidden" name="m" value="delete"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="id" value="<s:property value="obj.id"/>"/>
<input type="hidden" name="rtnURL" value="recordtype.action?m=list&amp;objid=<s:property value="objid"/>"/>
<select name="replaceId"><s:iterator value="recordtypes"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select>
<button type="submit">Delete</button></form>
<p><a href="recordtype.action?m=list&amp;objid=<s:property value="objid"/>">Record types</a></p>
</body></html>
