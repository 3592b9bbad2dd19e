<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Field-level security</title></head><body>
<h1>Field-level security</h1>
<%@ include file="/common/messages.jsp"%>
<p>Object <s:property value="objid"/>, profile <s:property value="id"/></p>
<table border="1"><tr><th>Field</th><th>Visible</th><th>Read only</th></tr>
<s:iterator value="list"><tr><td><s:property value="name"/></td><td><s:property value="visible"/></td><td><s:property value="readonly"/></td></tr></s:iterator>
</table>
<p><a href="fieldSecurity.action?m=edit&amp;objid=<s:property value="objid"/>&amp;id=<s:property value="id"/>">Edit</a>
| <a href="profile.action?m=detailInfo&amp;id=<s:property value="id"/>">Profile</a></p>
</body></html>
