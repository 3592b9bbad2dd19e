<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Search settings</title></head><body>
<h1>Lookup auto-complete</h1>
<%@ include file="/common/messages.jsp"%>
<s:property value="htmlstr" escapeHtml="false"/>
<form action="saveSearchSetup.action" method="post">
Settings, comma separated objid_searchsetup_true / objid_searchsetup_false: <input type="text" name="ids" size="80"/>
<button type="submit">Save</button></form>
</body></html>
