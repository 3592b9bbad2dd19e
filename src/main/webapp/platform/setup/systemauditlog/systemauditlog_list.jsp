<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Setup audit trail</title></head><body>
<h1>Setup audit trail</h1>
<%@ include file="/common/messages.jsp"%>
<form action="systemauditlog.action" method="get"><input type="hidden" name="m" value="list"/>
User: <input type="text" name="operateUser" value="<s:property value="operateUser"/>"/> <input type="submit" value="Show"/></form>
<p><a href="systemauditlog.action?m=export&amp;operateUser=<s:property value="operateUser"/>">Export (CSV)</a></p>
<table border="1"><tr><th>Date</th><th>User</th><th>Action</th><th>Section</th><th>What</th><th>Result</th></tr>
<s:iterator value="list"><tr><td><s:property value="operateTime"/></td><td><s:property value="operateUser"/></td><td><s:property value="operateType"/></td><td><s:property value="targetSection"/></td><td><s:property value="doWhat"/></td><td><s:property value="result"/></td></tr></s:iterator>
</table>
</body></html>
