<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New web form</title></head><body>
<h1>New web form: <s:property value="objname"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="webToZentaRioSetup.action" method="post"><input type="hidden" name="m" value="shengcheng"/><input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<table border="1"><tr><th>Field</th><th>API name</th><th>Type</th></tr>
<s:iterator value="fieldlist"><tr><td><s:property value="label"/></td><td><s:property value="name"/></td><td><s:property value="type"/></td></tr></s:iterator></table>
<p>Fields on the form (API names, comma separated): <input type="text" name="selectedfields" size="60"/></p>
<p>Form type: <select name="pagetype"><option value="pc">web</option><option value="mobile">mobile / WeChat</option></select></p>
<p>Page after sending: <input type="text" name="geturl" size="60"/></p>
<button type="submit">Generate</button></form>
</body></html>
