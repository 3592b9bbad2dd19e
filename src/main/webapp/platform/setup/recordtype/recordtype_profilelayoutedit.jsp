<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit page layout assignment</title></head><body>
<h1>Edit page layout assignment</h1>
<%@ include file="/common/messages.jsp"%>
<s:property value="profileLayoutHTML" escapeHtml="false"/>
<p>Layouts: <s:iterator value="layouts"><s:property value="id"/>=<s:property value="name"/>; </s:iterator></p>
<form action="recordtype.action" method="post"><input type="hidden" name="m" value="profilelayouteditSave"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
Assignment (JSON) <textarea name="saveContent"></textarea> <button type="submit">Save</button></form>
</body></html>
