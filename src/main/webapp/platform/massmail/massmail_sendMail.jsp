<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mass e-mail</title></head><body>
<h1>Mass e-mail: step 3, send</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="selcount"/> recipients chosen.</p>
<form action="massmail.action" method="post"><input type="hidden" name="stage" value="4"/><input type="hidden" name="objectId" value="<s:property value="objectId"/>"/>
<input type="hidden" name="idSelected" value="<s:property value="idSelected"/>"/><input type="hidden" name="templateId" value="<s:property value="templateId"/>"/>
<table><tr><td>Name of this mailing</td><td><input type="text" name="emailname"/></td></tr>
<tr><td>Blind copy to me</td><td><input type="checkbox" name="cctome" value="true"/></td></tr>
<tr><td>Save as activity</td><td><input type="checkbox" name="saveActivity" value="true"/></td></tr>
<tr><td>Send</td><td><input type="radio" name="sendoption" value="1" checked="checked"/>now <input type="radio" name="sendoption" value="0"/>at <input type="text" name="scheduleplandate"/></td></tr></table>
<button type="submit">Send</button></form>
</body></html>
