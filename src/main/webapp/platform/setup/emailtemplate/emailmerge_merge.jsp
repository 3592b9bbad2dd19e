<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mail merge</title></head><body>
<h1>Mail merge</h1>
<form action="emailmerge.action"><input type="hidden" name="m" value="mergepage"/>Record id: <input type="text" name="recordid" value="<s:property value="recordid"/>"/><button type="submit">Choose templates</button></form>
</body></html>
