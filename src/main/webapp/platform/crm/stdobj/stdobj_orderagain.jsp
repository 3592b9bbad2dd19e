<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Reorder pick list</title></head><body>
<h1>Reorder pick list values</h1>
<table border="1"><tr><th>Id</th><th>Value</th></tr><s:iterator value="thePickList"><tr><td><s:property value="id"/></td><td><s:property value="codevalue"/></td></tr></s:iterator></table>
<form action="stdobj.action" method="post"><input type="hidden" name="m" value="saveOrderAgain"/>
<input type="hidden" name="theFieldId" value="<s:property value="theFieldId"/>"/><input type="hidden" name="fdtype" value="<s:property value="fdtype"/>"/>
New order (ids separated by ;) <input type="text" name="ids"/> Default id <input type="text" name="isdefaultvalue" value="<s:property value="isdefaultvalue"/>"/>
<button type="submit">Save</button></form>
</body></html>
