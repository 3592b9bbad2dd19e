<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New app: step 2</title></head><body>
<h1>New app — step 2 of 4: logo</h1>
<%@ include file="/common/messages.jsp"%><s:fielderror/>
<form action="tabSetWizard.action" method="post" enctype="multipart/form-data">
<s:property value="hiddenValues" escapeHtml="false"/>
<input type="hidden" name="currentStage" value="2"/>
<p>Logo (image, up to 500 KB): <input type="file" name="applogo"/></p>
<input type="submit" value="Next"/></form>
</body></html>
