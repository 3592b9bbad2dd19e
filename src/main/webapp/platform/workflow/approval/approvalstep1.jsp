<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approval step</title></head><body>
<h1>Approval step <s:property value="approvalname"/> (page 1 of 3)</h1>
<%@ include file="/common/messages.jsp"%>
<form action="approvalstep2.action" method="post">
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="targetobjectid" value="<s:property value="targetobjectid"/>"/>
<input type="hidden" name="stepid" value="<s:property value="stepid"/>"/>
<input type="hidden" name="indexnum" value="<s:property value="indexnum"/>"/>
<input type="hidden" name="stepToken.filtrad" value="<s:property value="stepToken.filtrad"/>"/>
<input type="hidden" name="stepToken.condtionOption" value="<s:property value="stepToken.condtionOption"/>"/>
<input type="hidden" name="stepToken.functionCode" value="<s:property value="stepToken.functionCode"/>"/>
<input type="hidden" name="stepToken.ifConditionUnmet" value="<s:property value="stepToken.ifConditionUnmet"/>"/>
<input type="hidden" name="stepToken.approverType" value="<s:property value="stepToken.approverType"/>"/>
<input type="hidden" name="stepToken.approvers" value="<s:property value="stepToken.approvers"/>"/>
<input type="hidden" name="stepToken.apprfirstrouting" value="<s:property value="stepToken.apprfirstrouting"/>"/>
<input type="hidden" name="stepToken.delegateCanApprove" value="<s:property value="stepToken.delegateCanApprove"/>"/>
<input type="hidden" name="stepToken.rejectaction" value="<s:property value="stepToken.rejectaction"/>"/>
<table>
<tr><td>Name *</td><td><input type="text" name="stepToken.stepname" value="<s:property value="stepToken.stepname"/>"/></td></tr>
<tr><td>Unique name</td><td><input type="text" name="stepToken.uniquename" value="<s:property value="stepToken.uniquename"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="stepToken.comments"><s:property value="stepToken.comments"/></textarea></td></tr></table>
<button type="submit">Next</button>
</form>
<p><a href="approvaldetail.action?objid=<s:property value="objid"/>">Cancel</a></p>
</body></html>
