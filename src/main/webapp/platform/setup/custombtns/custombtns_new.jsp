<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New button or link</title></head><body>
<h1>New button or link on <s:property value="objname"/></h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="sta != null"><p><s:property value="sta"/></p></s:if>
<form action="custombtns.action" method="post"><input type="hidden" name="m" value="save"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="button.id" value="<s:property value="button.id"/>"/>
<input type="hidden" name="button.objId" value="<s:property value="button.objId"/>"/>
<input type="hidden" name="rtnURL" value="customObjectSetup.action?m=detail&amp;objid=<s:property value="objid"/>"/>
<table>
<tr><td>Label</td><td><input type="text" name="button.label" value="<s:property value="button.label"/>"/></td></tr>
<tr><td>Name</td><td><input type="text" name="button.name" value="<s:property value="button.name"/>"/></td></tr>
<tr><td>Description</td><td><textarea name="button.remark"><s:property value="button.remark"/></textarea></td></tr>
<tr><td>Display type</td><td><select name="button.btnType"><option value="detailBtn">detail page button</option><option value="listBtn">list button</option><option value="link">detail page link</option></select> (now <s:property value="button.btnType"/>)</td></tr>
<tr><td>Behavior</td><td><select name="button.behavior"><option value="self">same window</option><option value="new">new window</option></select></td></tr>
<tr><td>Content source</td><td><select name="button.event"><option value="URL">URL</option><option value="javascript">JavaScript</option></select> (now <s:property value="button.event"/>)</td></tr>
<tr><td>URL / code</td><td><textarea name="button.functionCode"><s:if test="button.url != null"><s:property value="button.url"/></s:if><s:else><s:property value="button.functionCode"/></s:else></textarea></td></tr>
</table><button type="submit">Save</button></form>
</body></html>
