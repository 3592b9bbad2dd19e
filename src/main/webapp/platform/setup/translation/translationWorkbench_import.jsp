<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Import</title></head><body>
<h1>Import language file</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:if test="state == 'true'">The import has started.</s:if><s:else>The file was not imported.</s:else></p>
<p><a href="translationWorkbench.action?m=list">Languages</a></p>
</body></html>
