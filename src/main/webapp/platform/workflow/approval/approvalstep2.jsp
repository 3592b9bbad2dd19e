<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approval step</title></head><body>
<h1>Approval step <s:property value="approvalname"/> (page 2 of 3)</h1>
<%@ include file="/common/messages.jsp"%>
<form action="approvalstep3.action" method="post">
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="targetobjectid" value="<s:property value="targetobjectid"/>"/>
<input type="hidden" name="stepid" value="<s:property value="stepid"/>"/>
<input type="hidden" name="indexnum" value="<s:property value="indexnum"/>"/>
<input type="hidden" name="stepToken.stepname" value="<s:property value="stepToken.stepname"/>"/>
<input type="hidden" name="stepToken.uniquename" value="<s:property value="stepToken.uniquename"/>"/>
<input type="hidden" name="stepToken.comments" value="<s:property value="stepToken.comments"/>"/>
<input type="hidden" name="stepToken.approverType" value="<s:property value="stepToken.approverType"/>"/>
<input type="hidden" name="stepToken.approvers" value="<s:property value="stepToken.approvers"/>"/>
<input type="hidden" name="stepToken.apprfirstrouting" value="<s:property value="stepToken.apprfirstrouting"/>"/>
<input type="hidden" name="stepToken.delegateCanApprove" value="<s:property value="stepToken.delegateCanApprove"/>"/>
<input type="hidden" name="stepToken.rejectaction" value="<s:property value="stepToken.rejectaction"/>"/>
<table>
<tr><td>Criteria</td><td><label><input type="radio" name="stepToken.condtionOption" value="all" <s:if test="stepToken.condtionOption != 'F'">checked</s:if>/>All records</label>
<label><input type="radio" name="stepToken.condtionOption" value="F" <s:if test="stepToken.condtionOption == 'F'">checked</s:if>/>Formula</label></td></tr>
<tr><td>Formula / criteria</td><td><input type="text" name="stepToken.functionCode" value="<s:property value="stepToken.functionCode"/>"/> <input type="text" name="stepToken.filtrad" value="<s:property value="stepToken.filtrad"/>"/></td></tr>
<tr><td>Otherwise</td><td><input type="text" name="stepToken.ifConditionUnmet" value="<s:property value="stepToken.ifConditionUnmet"/>"/></td></tr>
<tr><td>Fields</td><td><s:iterator value="labellist"><s:property value="labelName"/>; </s:iterator></td></tr></table>
<button type="submit">Next</button>
</form>
<p><a href="approvaldetail.action?objid=<s:property value="objid"/>">Cancel</a></p>
</body></html>
