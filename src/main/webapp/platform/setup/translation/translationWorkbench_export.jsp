<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Export</title></head><body>
<h1>Export labels</h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="state == 'true'"><p>The export has started.</p></s:if><s:elseif test="state == 'false'"><p>The export failed.</p></s:elseif>
<form action="translationWorkbench.action" method="post"><input type="hidden" name="m" value="export"/>
Export: <select name="id"><option value="source">labels to translate</option><option value="untranslated">untranslated labels</option><option value="all">all labels</option></select> <input type="submit" value="Export"/></form>
<p><a href="translationWorkbench.action?m=list">Languages</a></p>
</body></html>
