<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit pick list value</title></head><body>
<h1>Edit pick list value</h1>
<%@ include file="/common/messages.jsp"%><s:fielderror/>
<form action="stdobj.action" method="post"><input type="hidden" name="m" value="savePickListValue"/>
<input type="hidden" name="pickListObj.id" value="<s:property value="pickListObj.id"/>"/>
<input type="hidden" name="pickListObj.codetype" value="<s:property value="pickListObj.codetype"/>"/>
Value <input type="text" name="pickListObj.codevalue" value="<s:property value="pickListObj.codevalue"/>"/>
<button type="submit">Save</button></form>
</body></html>
