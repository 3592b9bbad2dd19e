<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New app: step 3</title></head><body>
<h1>New app — step 3 of 4: tabs</h1>
<%@ include file="/common/messages.jsp"%>
<form action="tabSetWizard.action" method="post">
<s:property value="hiddenValues" escapeHtml="false"/>
<input type="hidden" name="currentStage" value="3"/><input type="hidden" name="new_filepath" value="<s:property value="new_filepath"/>"/><input type="hidden" name="applogoPath" value="<s:property value="applogoPath"/>"/>
<table border="1"><tr><th>Available tabs</th><th>Selected tabs</th></tr>
<tr><td><s:iterator value="unselectedTabList"><s:property value="id"/> <s:property value="tabName"/><br/></s:iterator></td>
<td><s:iterator value="selectedTabList"><s:property value="id"/> <s:property value="tabName"/><br/></s:iterator></td></tr></table>
<p>Selected tab ids (comma-separated): <input type="text" name="duel1" size="60" value="<s:iterator value="selectedTabList" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/></p>
<p>Default tab id: <input type="text" name="p8" value="<s:property value="p8"/>"/></p>
<input type="submit" value="Next"/></form>
</body></html>
