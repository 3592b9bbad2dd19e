<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Campaign members</title></head><body>
<h1>Campaign members: <s:property value="campaignname"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="campaign.action?m=add&amp;stage=1&amp;campaignid=<s:property value="campaignid"/>&amp;type=contact">Add contacts</a> | <a href="campaign.action?m=add&amp;stage=1&amp;campaignid=<s:property value="campaignid"/>&amp;type=lead">Add leads</a></p>
<p><a href="campaign.action?m=update&amp;stage=1&amp;campaignid=<s:property value="campaignid"/>&amp;type=contact">Change status of contacts</a> | <a href="campaign.action?m=update&amp;stage=1&amp;campaignid=<s:property value="campaignid"/>&amp;type=lead">Change status of leads</a></p>
<p><a href="campaign.action?m=delete&amp;stage=1&amp;campaignid=<s:property value="campaignid"/>&amp;type=contact&amp;prefix=003">Remove contacts</a> | <a href="campaign.action?m=delete&amp;stage=1&amp;campaignid=<s:property value="campaignid"/>&amp;type=lead&amp;prefix=004">Remove leads</a></p>
</body></html>
