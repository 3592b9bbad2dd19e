<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit sharing rule</title></head><body>
<h1>Edit sharing rule</h1>
<%@ include file="/common/messages.jsp"%>
<form action="sharerule.action" method="post"><input type="hidden" name="m" value="update"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<input type="hidden" name="rule.id" value="<s:property value="rule.id"/>"/>
<input type="hidden" name="rule.condition" value="<s:property value="rule.condition"/>"/>
<input type="hidden" name="rule.ownerby" value="<s:property value="rule.ownerby"/>"/>
<input type="hidden" name="rule.sharedwith" value="<s:property value="rule.sharedwith"/>"/>
<input type="hidden" name="rule.targetObjectId" value="<s:property value="rule.targetObjectId"/>"/>
<p>Object <s:property value="rule.targetObjectId"/></p>
<p>Access level <select name="rule.accesslevel"><option value="1" <s:if test="rule.accesslevel == '1'">selected</s:if>>read only</option><option value="2" <s:if test="rule.accesslevel == '2'">selected</s:if>>read/write</option></select></p>
<input type="submit" value="Save"/></form>
</body></html>
