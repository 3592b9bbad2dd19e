<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approval process</title></head><body>
<h1>Approval process: <s:property value="targetobject"/> (step 3 of 5: record editing)</h1>
<%@ include file="/common/messages.jsp"%>
<form action="newprocess.action" method="post">
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="targetobjectid" value="<s:property value="targetobjectid"/>"/>
<input type="hidden" name="obj.name" value="<s:property value="obj.name"/>"/>
<input type="hidden" name="obj.apiName" value="<s:property value="obj.apiName"/>"/>
<input type="hidden" name="obj.comments" value="<s:property value="obj.comments"/>"/>
<input type="hidden" name="obj.approvalPageField" value="<s:property value="obj.approvalPageField"/>"/>
<input type="hidden" name="conditionVals" value="<s:property value="conditionVals"/>"/>
<label><input type="radio" name="obj.recordEditPattern" value="radlock" <s:if test="obj.recordEditPattern != 'radlockW'">checked</s:if>/>Administrator only</label>
<label><input type="radio" name="obj.recordEditPattern" value="radlockW" <s:if test="obj.recordEditPattern == 'radlockW'">checked</s:if>/>Administrator or current approver</label>
<input type="hidden" name="newprocessnextnum" value="4"/><button type="submit">Next</button>
</form>
<p><a href="<s:property value="retURL"/>">Cancel</a></p>
</body></html>
