<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>DFS SMS</title></head><body>
<h1>DFS SMS</h1>
<%@ include file="/common/messages.jsp"%>
<form action="customer.action" method="post"><input type="hidden" name="m" value="updateDFS"/>
<table>
<tr><td>Company</td><td><input type="text" name="tblOpOrganization.orgname" value="<s:property value="tblOpOrganization.orgname"/>"/></td></tr>
<tr><td>SMS user id</td><td><input type="text" name="tblOpOrganization.smsUid" value="<s:property value="tblOpOrganization.smsUid"/>"/></td></tr>
<tr><td>SMS enterprise id</td><td><input type="text" name="tblOpOrganization.smsEid" value="<s:property value="tblOpOrganization.smsEid"/>"/></td></tr>
<tr><td>SMS password</td><td><input type="password" name="tblOpOrganization.smsPwd"/></td></tr>
<tr><td>Enabled</td><td><input type="checkbox" name="dfsEnable" value="1" <s:if test="dfs_m.enable == 'true'">checked="checked"</s:if>/></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
