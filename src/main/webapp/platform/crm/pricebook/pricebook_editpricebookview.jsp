<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Price book view</title></head><body>
<h1>Price book view</h1>
<%@ include file="/common/messages.jsp"%>
<form action="view.action" method="post"><input type="hidden" name="m" value="save"/><input type="hidden" name="obj" value="01s"/>
<s:if test="viewId != null && viewId != ''"><input type="hidden" name="viewId" value="<s:property value="viewId"/>"/><input type="hidden" name="savetype" value="save"/><input type="hidden" name="rtnURL" value="pricebook.action?m=querylist&amp;viewId=<s:property value="viewId"/>"/></s:if>
<input type="hidden" name="view.addToWorkbanch" value="0"/><input type="hidden" name="view.shareWorkbanch" value="0"/>
<table><tr><td>Name</td><td><input name="view.name" value="<s:property value="view.name"/>"/></td></tr>
<tr><td>Label</td><td><input name="view.label" value="<s:property value="view.label"/>"/></td></tr>
<tr><td>Price book</td><td><select name="fscope"><option value="0">All</option><s:iterator value="pricelist" var="b"><option value="<s:property value="#b.id"/>"<s:if test="#b.id == fscope"> selected="selected"</s:if>><s:property value="#b.name"/></option></s:iterator></select></td></tr>
<tr><td>Visible to</td><td><select name="fshare"><option value="fsharenone">only me</option><s:if test="managePublicView"><option value="fshareall"<s:if test="view.accesstype == 'fshareall'"> selected="selected"</s:if>>all users</option></s:if></select></td></tr>
<tr><td>Columns (field ids, comma separated)</td><td><input name="selectedFields" size="80" value="<s:iterator value="selectedFieldList" var="f" status="st"><s:property value="#f.fieldId != null ? #f.fieldId : #f.id"/><s:if test="!#st.last">,</s:if></s:iterator>"/></td></tr>
<tr><td>Conditions</td><td><textarea name="conditionVals" rows="3" cols="80">{"data":[],"filter":""}</textarea><br/>{"data":[{"fieldId","op","val"}],"filter":"1 AND 2"}</td></tr></table>
<button type="submit">Save</button></form>
<table border="1"><tr><th>Field id</th><th>Field</th></tr>
<s:iterator value="fieldlist" var="f"><tr><td><s:property value="#f.id"/></td><td><s:property value="#f.label_name"/></td></tr></s:iterator></table>
</body></html>
