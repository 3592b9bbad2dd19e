<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>List view buttons</title></head><body>
<h1><s:property value="objLabel"/>: buttons shown on list views</h1>
<%@ include file="/common/messages.jsp"%>
<form action="viewbutton.action" method="post"><input type="hidden" name="m" value="save"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<table border="1"><tr><th>Id</th><th>Button</th><th>Kind</th><th>Shown</th></tr>
<s:iterator value="stdButtonList"><tr><td><s:property value="id"/></td><td><s:property value="label"/></td><td>standard</td><td><s:property value="fieldId != null"/></td></tr></s:iterator>
<s:iterator value="duel_select_1"><tr><td><s:property value="id"/></td><td><s:property value="label"/></td><td>custom</td><td>true</td></tr></s:iterator>
<s:iterator value="duel_select_0"><tr><td><s:property value="id"/></td><td><s:property value="label"/></td><td>custom</td><td>false</td></tr></s:iterator></table>
Standard buttons shown (ids, comma separated): <input type="text" name="stdBtns" size="60" value="<s:iterator value="stdButtonList"><s:if test="fieldId != null"><s:property value="id"/>,</s:if></s:iterator>"/><br/>
Custom buttons shown (ids, comma separated): <input type="text" name="duel1" size="60" value="<s:iterator value="duel_select_1"><s:property value="id"/>,</s:iterator>"/><br/>
<button type="submit">Save</button></form>
</body></html>
