<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New app: step 1</title></head><body>
<h1>New app — step 1 of 4: name</h1>
<%@ include file="/common/messages.jsp"%><s:fielderror/>
<form action="tabSetWizard.action" method="post"><input type="hidden" name="currentStage" value="1"/>
<s:property value="hiddenValues" escapeHtml="false"/>
<table>
<tr><td>Label *</td><td><input type="text" name="p1" value="<s:property value="p1"/>"/></td></tr>
<tr><td>Name *</td><td><input type="text" name="p2" value="<s:property value="p2"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="p3"><s:property value="p3"/></textarea></td></tr>
</table>
<input type="submit" value="Next"/></form>
</body></html>
