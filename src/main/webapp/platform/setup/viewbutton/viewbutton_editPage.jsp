<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>List view buttons</title></head><body>
<h1><s:property value="objLabel"/>: buttons shown on list views</h1>
<%@ include file="/common/messages.jsp"%>
<form action="viewbutton.action" method="post"><input type="hidden" name="m" value="save"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<h2>Standard buttons</h2>
<s:iterator value="stdButtonList"><label><input type="checkbox" name="stdBtns" value="<s:property value="id"/>" <s:if test="fieldId != null">checked="checked"</s:if>/><s:property value="label"/></label><br/></s:iterator>
<h2>Custom buttons</h2>
<s:iterator value="duel_select_1"><label><input type="checkbox" name="duel1" value="<s:property value="id"/>" checked="checked"/><s:property value="label"/></label><br/></s:iterator>
<s:iterator value="duel_select_0"><label><input type="checkbox" name="duel1" value="<s:property value="id"/>"/><s:property value="label"/></label><br/></s:iterator>
<button type="submit">Save</button></form>
</body></html>
