<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Price book view</title></head><body>
<h1>Price book view</h1>
<%@ include file="/common/messages.jsp"%>
<form action="pricebook.action" method="post"><input type="hidden" name="m" value="modifypricebookview"/><input type="hidden" name="viewId" value="<s:property value="viewId"/>"/>
<table><tr><td>Label</td><td><input name="view.label" value="<s:property value="view.label"/>"/></td></tr><tr><td>Price book</td><td><select name="pricebookId"><s:iterator value="pricebookViewList"><option value="${id}">${name}</option></s:iterator></select></td></tr>
<tr><td>Fields</td><td><s:iterator value="fieldlist"><label><input type="checkbox" name="selectedFields" value="${id}"/>${label_name}</label> </s:iterator></td></tr>
<tr><td>Conditions</td><td><textarea name="conditions"></textarea></td></tr></table>
<button type="submit">Save</button></form>
</body></html>
