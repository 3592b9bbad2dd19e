<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Delete field</title></head><body>
<h1>Delete field <s:property value="labelName"/>?</h1>
<p>The field goes to the deleted fields, where it can be restored or erased.</p>
<form action="customFieldSetup.action" method="post">
<input type="hidden" name="m" value="delete"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<button type="submit">Delete</button></form>
</body></html>
