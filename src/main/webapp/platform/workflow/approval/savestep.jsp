<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Approval processes</title></head><body>
<%@ include file="/common/messages.jsp"%>
<s:if test="objid != null"><p><a href="approvaldetail.action?objid=<s:property value="objid"/>">Back to the process</a></p></s:if>
<p><a href="approvallist.action?targetobjectid=<s:property value="targetobjectid"/>">Approval processes</a></p>
</body></html>
