<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Areas</title></head><body>
<h1>Areas of <s:property value="orgname"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="area.action?m=add&amp;rtnURL=<s:property value="rtnURL"/>">New area</a> | <a href="area.action?display=list">List</a></p>
<p>Hierarchy (id, areaid, name, parentid; -1 = top):</p>
<pre><s:property value="jsonString"/></pre>
</body></html>
