<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approval process</title></head><body>
<h1>Approval process: <s:property value="targetobject"/> (step 1 of 5: name)</h1>
<%@ include file="/common/messages.jsp"%>
<form action="newprocess.action" method="post">
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="targetobjectid" value="<s:property value="targetobjectid"/>"/>
<input type="hidden" name="obj.recordEditPattern" value="<s:property value="obj.recordEditPattern"/>"/>
<input type="hidden" name="obj.approvalPageField" value="<s:property value="obj.approvalPageField"/>"/>
<input type="hidden" name="conditionVals" value="<s:property value="conditionVals"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="obj.name" value="<s:property value="obj.name"/>"/></td></tr>
<tr><td>API name</td><td><input type="text" name="obj.apiName" value="<s:property value="obj.apiName"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="obj.comments"><s:property value="obj.comments"/></textarea></td></tr></table>
<input type="hidden" name="newprocessnextnum" value="2"/><button type="submit">Next</button>
</form>
<p><a href="<s:property value="retURL"/>">Cancel</a></p>
</body></html>
