<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New record type</title></head><body>
<h1>New record type</h1>
<%@ include file="/common/messages.jsp"%>
<form action="recordtype.action" method="post"><input type="hidden" name="m" value="save"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<table>
<tr><td>Copy from</td><td><select name="existobj"><option value=""></option><s:iterator value="existsRectypeList"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select></td></tr>
<tr><td>Name</td><td><input type="text" name="obj.name"/></td></tr>
<tr><td>Description</td><td><textarea name="obj.description"></textarea></td></tr>
<tr><td>Active</td><td><input type="checkbox" name="obj.isenable" value="on"/></td></tr>
</table>
<table border="1"><tr><th>Profile</th><th>Visible record types</th><th>Make available</th><th>Default</th><th>Page layout</th></tr>
<s:iterator value="psList" status="st"><tr><td><s:property value="profile.profilename"/>
<input type="hidden" name="psList[<s:property value="#st.index"/>].profileid" value="<s:property value="profileid"/>"/></td>
<td><s:property value="visibleRecordtypes"/></td>
<td><input type="checkbox" name="psList[<s:property value="#st.index"/>].isActive" value="true"/></td>
<td><input type="checkbox" name="psList[<s:property value="#st.index"/>].isDefault" value="true"/></td>
<td><select name="psList[<s:property value="#st.index"/>].layoutid"><s:iterator value="layouts"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select></td></tr></s:iterator></table>
<button type="submit">Save</button></form>
<p><a href="recordtype.action?m=list&amp;objid=<s:property value="objid"/>">Record types</a></p>
</body></html>
