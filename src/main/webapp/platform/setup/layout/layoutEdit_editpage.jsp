<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Page layout</title></head><body>
<h1>Page layout</h1>
<%@ include file="/common/messages.jsp"%>
<h2>Layout (JSON)</h2><pre><s:property value="layoutData"/></pre>
<h2>Available fields, buttons and related lists (JSON)</h2><pre><s:property value="troughData"/></pre>
<form action="layoutEdit.action" method="post"><input type="hidden" name="m" value="save"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
New layout, JSON {"layoutName":..,"sections":[{"sectionName":..,"showEditHeader":true,"showDetailHeader":true,"columns":[[{"id":..,"required":..,"readonly":..,"staticData":{..}}],[..]]}],"buttonsRevoked":[],"buttonsAdded":[],"relatedLists":[]}<br/>
<textarea name="layoutJson" rows="10" cols="80"><s:property value="layoutData"/></textarea><br/><button type="submit">Save</button></form>
<form action="layoutEdit.action" method="post"><input type="hidden" name="m" value="modifyName"/><input type="hidden" name="id" value="<s:property value="id"/>"/><input type="hidden" name="objid" value="<s:property value="objid"/>"/>
Rename: <input type="text" name="layoutName"/> <button type="submit">Rename</button></form>
<p><a href="layoutEdit.action?m=getFields&amp;RelatedListId=">Related list fields (JSON)</a>
| <a href="layoutEdit.action?m=minimodify&amp;id=<s:property value="id"/>&amp;objid=<s:property value="objid"/>">Mini layout</a>
| <a href="layoutEdit.action?m=delete&amp;id=<s:property value="id"/>">Delete</a></p>
</body></html>
