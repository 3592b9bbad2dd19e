<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approval step</title></head><body>
<h1>Approval step <s:property value="approvalname"/> (page 3 of 3)</h1>
<%@ include file="/common/messages.jsp"%>
<form action="savestep.action" method="post">
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="targetobjectid" value="<s:property value="targetobjectid"/>"/>
<input type="hidden" name="stepid" value="<s:property value="stepid"/>"/>
<input type="hidden" name="indexnum" value="<s:property value="indexnum"/>"/>
<input type="hidden" name="stepToken.stepname" value="<s:property value="stepToken.stepname"/>"/>
<input type="hidden" name="stepToken.uniquename" value="<s:property value="stepToken.uniquename"/>"/>
<input type="hidden" name="stepToken.comments" value="<s:property value="stepToken.comments"/>"/>
<input type="hidden" name="stepToken.filtrad" value="<s:property value="stepToken.filtrad"/>"/>
<input type="hidden" name="stepToken.condtionOption" value="<s:property value="stepToken.condtionOption"/>"/>
<input type="hidden" name="stepToken.functionCode" value="<s:property value="stepToken.functionCode"/>"/>
<input type="hidden" name="stepToken.ifConditionUnmet" value="<s:property value="stepToken.ifConditionUnmet"/>"/>
<table>
<tr><td>Approver type</td><td><select name="stepToken.approverType"><s:iterator value="#{'user':'Users','Manual':'Chosen by the submitter / previous approver'}"><option value="<s:property value="key"/>" <s:if test="stepToken.approverType == key">selected</s:if>><s:property value="value"/></option></s:iterator></select></td></tr>
<tr><td>Approvers (user ids, separated by ;)</td><td><input type="text" name="stepToken.approvers" value="<s:property value="stepToken.approvers"/>"/></td></tr>
<tr><td>Several approvers</td><td><select name="stepToken.apprfirstrouting"><s:iterator value="#{'first':'First response decides','all':'All must approve'}"><option value="<s:property value="key"/>" <s:if test="stepToken.apprfirstrouting == key">selected</s:if>><s:property value="value"/></option></s:iterator></select></td></tr>
<tr><td>Delegates may approve</td><td><input type="checkbox" name="stepToken.delegateCanApprove" value="true" <s:if test="stepToken.delegateCanApprove == 'true'">checked</s:if>/></td></tr>
<tr><td>On rejection</td><td><input type="text" name="stepToken.rejectaction" value="<s:property value="stepToken.rejectaction"/>"/></td></tr>
<tr><td>User fields</td><td><s:iterator value="lookupFields"><s:property value="labelName"/>; </s:iterator></td></tr></table>
<button type="submit">Save</button>
</form>
<p><a href="approvaldetail.action?objid=<s:property value="objid"/>">Cancel</a></p>
</body></html>
