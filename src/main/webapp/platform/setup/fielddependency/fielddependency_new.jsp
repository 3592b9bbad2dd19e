<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New field dependency</title></head><body>
<h1>New field dependency</h1>
<%@ include file="/common/messages.jsp"%>
<form action="fielddependency.action" method="get"><input type="hidden" name="m" value="modifypage"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<table>
<tr><td>Controlling field</td><td><select name="controlFieldId"><s:iterator value="controlList"><option value="<s:property value="id"/>"><s:property value="labelname"/></option></s:iterator></select></td></tr>
<tr><td>Dependent field</td><td><select name="depFieldId"><s:iterator value="dependList"><option value="<s:property value="id"/>"><s:property value="labelname"/></option></s:iterator></select></td></tr>
</table><button type="submit">Continue</button></form>
<p>Existing dependencies: <s:property value="contrdep2json"/></p>
</body></html>
