<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New report</title></head><body>
<h1>New report</h1>
<%@ include file="/common/messages.jsp"%>
<form action="reportSetWizard.action" method="post" onsubmit="var v=this.obj.value.split('-');this.mainObjectId.value=v[0];this.relatedObjectId.value=v.length>1?v[1]:'';">
<input type="hidden" name="currentStage" value="0"/><input type="hidden" name="mainObjectId"/><input type="hidden" name="relatedObjectId"/>
<select name="obj"><s:property value="pCusthiddenValues" escapeHtml="false"/><s:property value="pManhiddenValues" escapeHtml="false"/><s:property value="pOtherhiddenValues" escapeHtml="false"/></select>
<button type="submit">Next</button>
</form>
</body></html>
