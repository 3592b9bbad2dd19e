<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Company information</title></head><body>
<h1>Company information</h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="canedit"><p><a href="customer.action?m=edit">Edit</a></p></s:if>
<table>
<tr><td>Company</td><td><s:property value="tblOpOrganization.orgname"/></td></tr>
<tr><td>Contact</td><td><s:property value="tblOpOrganization.contact"/></td></tr>
<tr><td>Address</td><td><s:property value="tblOpOrganization.address"/></td></tr>
<tr><td>Phone</td><td><s:property value="tblOpOrganization.phone"/></td></tr>
<tr><td>Fax</td><td><s:property value="tblOpOrganization.fax"/></td></tr>
<tr><td>Time zone</td><td><s:property value="tblOpOrganization.timeZone"/></td></tr>
<tr><td>Licences / used / left</td><td><s:property value="tblOpOrganization.total"/> / <s:property value="tblOpOrganization.userd"/> / <s:property value="tblOpOrganization.remainder"/></td></tr>
<tr><td>Licence end date</td><td><s:date name="tblOpOrganization.endDate" format="yyyy-MM-dd"/></td></tr>
<tr><td>Sender mailbox</td><td><s:property value="tblOpOrganization.emailaddress"/> <s:property value="tblOpOrganization.emailname"/></td></tr>
</table>
<h2>SMS gateways</h2>
<table border="1"><tr><th>Gateway</th><th>Account</th><th>Enabled</th><th>Balance</th></tr>
<s:iterator value="#request.smsInfor"><tr><td><s:property value="companyName"/></td><td><s:property value="ac"/></td><td><s:property value="enable"/></td><td><s:property value="balance"/></td></tr></s:iterator>
</table>
<p><s:if test="edit"><a href="customer.action?m=updateGMSMSInforToJSP">Edit SMS account</a></s:if><s:else><a href="customer.action?m=insertGMSMSInforToJSP">Add SMS account</a></s:else> |
<a href="customer.action?m=updateDFSSMSInforToJSP">DFS SMS</a></p>
</body></html>
