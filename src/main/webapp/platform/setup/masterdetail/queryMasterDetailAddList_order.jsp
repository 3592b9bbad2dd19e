<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Order of batch entry lists</title></head><body>
<h1>Order of the related lists</h1>
<table border="1"><tr><th>Id</th><th>Name</th></tr><s:iterator value="list"><tr><td><s:property value="id"/></td><td><s:property value="name"/></td></tr></s:iterator></table>
<form action="updateSeq.action" method="post"><input type="hidden" name="objid" value="<s:property value="objid"/>"/>
New order (ids, comma separated): <input type="text" name="ids" size="80" value="<s:iterator value="list"><s:property value="id"/>,</s:iterator>"/>
<button type="submit">Save</button></form>
</body></html>
