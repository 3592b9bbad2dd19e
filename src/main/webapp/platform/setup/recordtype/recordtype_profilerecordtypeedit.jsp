<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Record types of a profile</title></head><body>
<h1>Record types of <s:property value="profileinfo.profilename"/> on <s:property value="objectinfo.label"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="recordtype.action" method="post"><input type="hidden" name="m" value="profilerecordtypeeditSave"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="profileId" value="<s:property value="profileId"/>"/>
<input type="hidden" name="rtnURL" value="recordtype.action?m=list&amp;objid=<s:property value="objid"/>"/>
<table border="1"><tr><th>Id</th><th>Record type</th><th>Available</th><th>Default</th></tr>
<s:iterator value="selectedFieldValues"><tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td>yes</td><td><input type="radio" name="defaultCodeValues" value="<s:property value="id"/>"/></td></tr></s:iterator>
<s:iterator value="unselectFieldValues"><tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td>no</td><td><input type="radio" name="defaultCodeValues" value="<s:property value="id"/>"/></td></tr></s:iterator>
</table>
Available record types (ids, comma separated): <input type="text" name="selectedCodeValues" size="80" value="<s:iterator value="selectedFieldValues"><s:property value="id"/>,</s:iterator>"/><br/><button type="submit">Save</button></form>
</body></html>
