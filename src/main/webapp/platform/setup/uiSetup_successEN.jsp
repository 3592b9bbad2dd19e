<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Setup</title></head><body>
<h1>Setup</h1>
<%@ include file="/common/messages.jsp"%>
<p>Setup menu (children of a node, JSON): <a href="loadLabel.action?node=-1">top level</a></p>
<form action="loadLabel.action" method="get">Node id: <input type="text" name="node" value="-1"/> <input type="submit" value="Expand"/></form>
</body></html>
