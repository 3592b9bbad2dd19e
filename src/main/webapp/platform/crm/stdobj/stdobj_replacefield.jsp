<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Replace pick list value</title></head><body>
<h1>Replace a value of <s:property value="fieldName"/></h1>
<form action="stdobj.action" method="post"><input type="hidden" name="m" value="replaceSave"/>
<input type="hidden" name="fieldId" value="<s:property value="fieldId"/>"/><input type="hidden" name="prefix" value="<s:property value="prefix"/>"/>
Replace <select name="oldValue"><s:iterator value="thePickList"><option value="<s:property value="id"/>"><s:property value="codevalue"/></option></s:iterator></select>
with <input type="text" name="pickListObj.codevalue"/> also empty values <input type="checkbox" name="isreplaceNull" value="1"/>
<button type="submit">Replace</button></form>
</body></html>
