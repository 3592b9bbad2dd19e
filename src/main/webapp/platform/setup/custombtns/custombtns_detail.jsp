<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Button or link</title></head><body>
<h1><s:property value="objname"/>: <s:property value="button.label"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><td>Label</td><td><s:property value="button.label"/></td></tr>
<tr><td>Name</td><td><s:property value="button.name"/></td></tr>
<tr><td>Description</td><td><s:property value="button.remark"/></td></tr>
<tr><td>Display type</td><td><s:property value="button.btnType"/></td></tr>
<tr><td>Behavior</td><td><s:property value="button.behavior"/></td></tr>
<tr><td>Content source</td><td><s:property value="button.event"/></td></tr>
<tr><td>URL</td><td><s:property value="button.url"/></td></tr>
<tr><td>Code</td><td><s:property value="button.functionCode"/></td></tr>
</table>
<p><a href="custombtns.action?m=edit&amp;id=<s:property value="button.id"/>&amp;objid=<s:property value="objid"/>">Edit</a>
| <a href="custombtns.action?m=delete&amp;id=<s:property value="button.id"/>&amp;rtnURL=custombtns.action%3Fm%3Dlist%26prefix%3D<s:property value="prefix"/>">Delete</a>
| <a href="custombtns.action?m=list&amp;prefix=<s:property value="prefix"/>">Buttons and links</a></p>
</body></html>
