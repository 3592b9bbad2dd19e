<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sort record types</title></head><body>
<h1>Sort record types</h1>
<table border="1"><tr><th>Id</th><th>Name</th><th>Order</th></tr><s:iterator value="recordtypes"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td><s:property value="sortorder"/></td></tr></s:iterator></table>
<form action="recordtype.action" method="post"><input type="hidden" name="m" value="sortSave"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="rtnURL" value="recordtype.action?m=list&amp;objid=<s:property value="objid"/>"/>
New order, JSON [{"id":..,"index":"1"},..] <textarea name="saveContent"></textarea> <button type="submit">Save</button></form>
<p><a href="recordtype.action?m=list&amp;objid=<s:property value="objid"/>">Record types</a></p>
</body></html>
