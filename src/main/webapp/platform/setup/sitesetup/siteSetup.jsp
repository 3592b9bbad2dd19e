<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sites</title></head><body>
<h1>Public sites</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Site</th><th>Home page</th><th>Active</th><th>Address</th><th></th></tr>
<s:iterator value="list"><tr><td><s:property value="name"/></td><td><s:property value="pageName"/></td><td><s:property value="available"/></td>
<td><s:if test="pageName != null && pageName != ''"><a href="opensite.action?odbid=<s:property value="siteid"/>&amp;page=<s:property value="pageName"/>">opensite.action?odbid=<s:property value="siteid"/>&amp;page=<s:property value="pageName"/></a></s:if></td>
<td><s:if test="pageName == null || pageName == ''"><a href="newSite.action">Set up</a></s:if><s:else><a href="querySiteById.action">Edit</a> |
<s:if test="available == '1'"><a href="updateAvailable.action?available=0">Deactivate</a></s:if><s:else><a href="updateAvailable.action?available=1">Activate</a></s:else> |
<a href="deleteSite.action?id=<s:property value="id"/>">Delete</a></s:else></td></tr></s:iterator>
</table>
</body></html>
