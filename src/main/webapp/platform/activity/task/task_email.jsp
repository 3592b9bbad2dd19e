<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Send an e-mail</title></head><body>
<h1>Send an e-mail</h1>
<%@ include file="/common/messages.jsp"%>
<form action="task.action" method="post"><input type="hidden" name="m" value="send"/>
<input type="hidden" name="obj.whoobj" value="<s:property value="obj.whoobj"/>"/><input type="hidden" name="obj.relateobj" value="<s:property value="obj.relateobj"/>"/>
<table><tr><td>To (record id)</td><td><input type="text" name="obj.whoid" value="<s:property value="obj.whoid"/>"/> <s:property value="obj.whoname"/></td></tr>
<tr><td>Related to</td><td><input type="text" name="obj.relateId" value="<s:property value="obj.relateId"/>"/> <s:property value="obj.relatename"/></td></tr>
<tr><td>More addresses</td><td><input type="text" name="more"/></td></tr>
<tr><td>Template</td><td><a href="getlistEmailTemplate.action">templates</a>, then <a href="getselectedEmailTemplate.action?whoid=<s:property value="obj.whoid"/>&amp;retid=<s:property value="obj.relateId"/>&amp;teid=">fill one in</a> (add its id)</td></tr>
<tr><td>Subject</td><td><input type="text" name="obj.subject" value="<s:property value="obj.subject"/>"/></td></tr>
<tr><td>Body</td><td><textarea name="obj.mailcontent" rows="10" cols="70"></textarea></td></tr>
<tr><td>HTML</td><td><input type="checkbox" name="useCkedit" value="true"/></td></tr></table>
<button type="submit">Send</button></form>
</body></html>
