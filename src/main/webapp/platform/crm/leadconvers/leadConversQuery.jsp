<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Convert lead</title></head><body>
<h1>Convert lead: <s:property value="leadName"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="leadConvers.action" method="post"><input type="hidden" name="id" value="<s:property value="leadId"/>"/>
<table>
<tr><td>Record owner</td><td><s:property value="ownName"/> <input type="hidden" name="ownerId" value="<s:property value="ownId"/>"/></td></tr>
<tr><td>Account</td><td><label><input type="radio" name="type" value="1" checked="checked"/> New account</label> <input name="companyName" value="<s:property value="companyName"/>"/><br/>
<s:iterator value="accountlist"><label><input type="radio" name="type" value="0" onclick="this.form.accountId.value='${id}'"/> Attach to <s:property value="name"/></label><br/></s:iterator>
<input type="hidden" name="accountId"/></td></tr>
<tr><td>Opportunity name</td><td><input name="oppName" value="<s:property value="oppName"/>"/> Create opportunity: <select name="newopp"><option value="false">yes</option><option value="true">no</option></select></td></tr>
<tr><td>Task subject</td><td><input name="subject"/></td></tr>
<tr><td>Due date</td><td><input name="endDate"/></td></tr>
<tr><td>Comments</td><td><textarea name="remark"></textarea></td></tr>
<tr><td>Status</td><td><input name="taskState"/></td></tr>
<tr><td>Priority</td><td><input name="taskLevel"/></td></tr>
<tr><td>Reminder</td><td><select name="isnote"><option value="false">no</option><option value="true">yes</option></select> <input name="noteDate" value="<s:property value="noteDate"/>"/></td></tr>
<tr><td>Send e-mail to owner</td><td><select name="conversmail"><option value="false">no</option><option value="true">yes</option></select></td></tr>
<tr><td>Send e-mail to assignee</td><td><select name="taskdmail"><option value="false">no</option><option value="true">yes</option></select></td></tr>
</table>
<button type="submit">Convert</button></form>
</body></html>
