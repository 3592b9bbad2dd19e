<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Roles</title></head><body>
<h1>Roles of <s:property value="orgname"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="role.action?m=add">New role</a> | <a href="role.action?display=list">List</a></p>
<p>Hierarchy (id, roleid, rolename, parentid; -1 = top):</p>
<pre><s:property value="jsonString"/></pre>
</body></html>
