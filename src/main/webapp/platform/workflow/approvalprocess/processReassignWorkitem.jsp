<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Reassign</title></head><body>
<h1>Reassign approval request</h1>
<%@ include file="/common/messages.jsp"%>
<p>Originally assigned to: <s:property value="orfprId"/>; now: <s:property value="fprId"/></p>
<form action="reassignWorkitem.action" method="post"><input type="hidden" name="workItemId" value="<s:property value="workItemId"/>"/>
<input type="hidden" name="relatedId" value="<s:property value="relatedId"/>"/><input type="hidden" name="retURL" value="<s:property value="retURL"/>"/>
New approver (user id) <input type="text" name="fprId"/> Comments <input type="text" name="comments"/>
<button type="submit">Reassign</button></form>
</body></html>
