<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Quick create layout</title></head><body>
<h1><s:property value="obj.label"/>: quick create fields</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Id</th><th>Field</th><th>Chosen</th></tr>
<s:iterator value="duel_select_1"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td>yes</td></tr></s:iterator>
<s:iterator value="duel_select_0"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td>no</td></tr></s:iterator></table>
<form action="tabLayout.action" method="post"><input type="hidden" name="m" value="quickCreateLayoutSave"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
Fields (ids, comma separated): <input type="text" name="duel1" size="80" value="<s:iterator value="duel_select_1"><s:property value="id"/>,</s:iterator>"/><br/>
Quick create on the tab: <select name="isquickcreated"><option value="1">on</option><option value="0" <s:if test="isquickcreated == '0'">selected="selected"</s:if>>off</option></select>
<button type="submit">Save</button></form>
</body></html>
