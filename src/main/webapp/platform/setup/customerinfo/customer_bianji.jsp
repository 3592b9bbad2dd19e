<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit company information</title></head><body>
<h1>Edit company information</h1>
<%@ include file="/common/messages.jsp"%>
<form action="customer.action" method="post"><input type="hidden" name="m" value="save"/>
<table>
<tr><td>Company *</td><td><input type="text" name="tblOpOrganization.orgname" value="<s:property value="tblOpOrganization.orgname"/>"/></td></tr>
<tr><td>Contact</td><td><input type="text" name="tblOpOrganization.contact" value="<s:property value="tblOpOrganization.contact"/>"/></td></tr>
<tr><td>Address</td><td><input type="text" name="tblOpOrganization.address" value="<s:property value="tblOpOrganization.address"/>"/></td></tr>
<tr><td>Phone</td><td><input type="text" name="tblOpOrganization.phone" value="<s:property value="tblOpOrganization.phone"/>"/></td></tr>
<tr><td>Fax</td><td><input type="text" name="tblOpOrganization.fax" value="<s:property value="tblOpOrganization.fax"/>"/></td></tr>
<tr><td>Time zone</td><td><input type="text" name="ttimeid" value="<s:property value="tblOpOrganization.timeZone"/>"/></td></tr>
<tr><td>Sender mailbox (SMTP host)</td><td><input type="text" name="emailurl" value="<s:property value="tblOpOrganization.emailaddress"/>"/></td></tr>
<tr><td>Mailbox user</td><td><input type="text" name="emailname" value="<s:property value="tblOpOrganization.emailname"/>"/></td></tr>
<tr><td>Mailbox password (empty: unchanged)</td><td><input type="password" name="emailpw"/></td></tr>
</table>
<input type="submit" value="Save"/></form>
</body></html>
