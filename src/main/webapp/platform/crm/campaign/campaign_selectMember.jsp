<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Choose members</title></head><body>
<h1>Choose <s:property value="type"/> records</h1>
<%@ include file="/common/messages.jsp"%>
<form action="campaign.action"><input type="hidden" name="m" value="<s:property value="m"/>"/><input type="hidden" name="stage" value="<s:property value="stage"/>"/><input type="hidden" name="prefix" value="<s:property value="objectId"/>"/>
<input type="hidden" name="campaignid" value="<s:property value="campaignid"/>"/><input type="hidden" name="type" value="<s:property value="type"/>"/><input type="hidden" name="status" value="<s:property value="status"/>"/>
View: <select name="viewId"><s:iterator value="viewList"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select><button type="submit">Show</button></form>
<form action="campaign.action" method="post"><input type="hidden" name="m" value="<s:property value="m"/>"/><input type="hidden" name="stage" value="<s:if test="m=='delete'">2</s:if><s:else>3</s:else>"/>
<input type="hidden" name="campaignid" value="<s:property value="campaignid"/>"/><input type="hidden" name="type" value="<s:property value="type"/>"/><input type="hidden" name="status" value="<s:property value="status"/>"/>
<p>Records: <a href="query.action?obj=<s:property value="objectId"/>">list</a>. Ids of the chosen records, comma separated:</p>
<input type="text" name="idSelected" size="80"/><button type="submit">Save</button></form>
</body></html>
