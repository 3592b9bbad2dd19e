<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New home page layout</title></head><body>
<h1>New home page layout</h1>
<%@ include file="/common/messages.jsp"%>
<form action="mainpage.action" method="post"><input type="hidden" name="m" value="layoutsave"/><input type="hidden" name="rtnURL" value="mainpage.action?m=mainlayout"/>
<table>
<tr><td>Name *</td><td><input type="text" name="name"/></td></tr>
<tr><td>Copy components of</td><td><select name="id"><option value="">--</option><s:iterator value="list"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
