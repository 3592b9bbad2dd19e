<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>设置</title></head><body>
<h1>设置</h1>
<%@ include file="/common/messages.jsp"%>
<p>设置菜单（节点的子节点，JSON）：<a href="loadLabel.action?node=-1">一级菜单</a></p>
<form action="loadLabel.action" method="get">节点 id: <input type="text" name="node" value="-1"/> <input type="submit" value="展开"/></form>
</body></html>
