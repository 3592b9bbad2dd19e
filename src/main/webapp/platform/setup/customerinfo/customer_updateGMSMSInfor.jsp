<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>SMS account</title></head><body>
<h1>Edit SMS account</h1>
<%@ include file="/common/messages.jsp"%>
<form action="customer.action" method="post"><input type="hidden" name="m" value="updateGMSMSInfor"/>
<table>
<tr><td>Account *</td><td><input type="text" name="GMSMSInfor.ac" value="<s:property value="GMSMSInfor.ac"/>"/></td></tr>
<tr><td>Key *</td><td><input type="text" name="GMSMSInfor.authkey" value="<s:property value="GMSMSInfor.authkey"/>"/></td></tr>
<tr><td>Channel (cgid)</td><td><input type="text" name="GMSMSInfor.cgid" value="<s:property value="GMSMSInfor.cgid"/>"/></td></tr>
<tr><td>Signature (csid)</td><td><input type="text" name="GMSMSInfor.csid" value="<s:property value="GMSMSInfor.csid"/>"/></td></tr>
<tr><td>Enabled</td><td><select name="GMSMSInfor.enable"><option value="true">yes</option><option value="false" <s:if test="GMSMSInfor.enable == 'false'">selected</s:if>>no</option></select></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
