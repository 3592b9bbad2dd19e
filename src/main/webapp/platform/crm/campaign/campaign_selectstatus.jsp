<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Member status</title></head><body>
<h1>Member status</h1>
<form action="campaign.action"><input type="hidden" name="m" value="<s:property value="m"/>"/><input type="hidden" name="stage" value="2"/>
<input type="hidden" name="campaignid" value="<s:property value="campaignid"/>"/><input type="hidden" name="type" value="<s:property value="type"/>"/>
<input type="hidden" name="prefix" value="<s:if test="type=='lead'">004</s:if><s:else>003</s:else>"/>
Status: <select name="status"><option value="已发送">已发送 (sent)</option><option value="已回复">已回复 (responded)</option></select>
<button type="submit">Next</button></form>
</body></html>
