<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Field-level security</title></head><body>
<h1>Edit field-level security</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Field id</th><th>Field</th><th>Visible</th><th>Read only</th></tr>
<s:iterator value="list"><tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td><s:property value="visible"/></td><td><s:property value="readonly"/></td></tr></s:iterator>
</table>
<form action="fieldSecurity.action" method="post"><input type="hidden" name="m" value="save"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="id" value="<s:property value="id"/>"/>
Settings (field id:visible 1/0:read only 1/0, comma-separated):<br/>
<textarea name="ids" cols="80" rows="6"><s:iterator value="list" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/>:<s:property value="visible"/>:<s:property value="readonly"/></s:iterator></textarea><br/>
<input type="submit" value="Save"/></form>
</body></html>
