<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approval process</title></head><body>
<h1>Approval process: <s:property value="targetobject"/> (step 5 of 5: approval page fields)</h1>
<%@ include file="/common/messages.jsp"%>
<form action="savestandnewbutton.action" method="post">
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="targetobjectid" value="<s:property value="targetobjectid"/>"/>
<input type="hidden" name="obj.name" value="<s:property value="obj.name"/>"/>
<input type="hidden" name="obj.apiName" value="<s:property value="obj.apiName"/>"/>
<input type="hidden" name="obj.comments" value="<s:property value="obj.comments"/>"/>
<input type="hidden" name="obj.recordEditPattern" value="<s:property value="obj.recordEditPattern"/>"/>
<input type="hidden" name="conditionVals" value="<s:property value="conditionVals"/>"/>
<p>Fields shown to the approver (ids separated by ;): <input type="text" name="obj.approvalPageField" value="<s:property value="obj.approvalPageField"/>"/></p>
<p>Shown: <s:iterator value="objrightfields"><s:property value="labelName"/> (<s:property value="id"/>); </s:iterator></p>
<p>Available: <s:iterator value="objleftfields"><s:property value="labelName"/> (<s:property value="id"/>); </s:iterator></p>
<p>Related lists: <s:iterator value="relationlist"><s:property/>; </s:iterator></p>
<button type="submit">Save</button>
</form>
<p><a href="<s:property value="retURL"/>">Cancel</a></p>
</body></html>
