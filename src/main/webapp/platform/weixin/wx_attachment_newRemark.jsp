<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>remark</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/wx_attachment.action">
<input type="hidden" name="m" value="save"/>
<input type="hidden" name="type" value="remark"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="attachement.id" value="<s:property value="attachement.id"/>"/>
<input type="hidden" name="rtnURL" value="/weiquery.action?m=query&amp;id=<s:property value="objid"/>"/>
<table border="1">
<tr><th>title</th><td><input type="text" name="attachement.name" value="<s:property value="attachement.name"/>"/></td></tr>
<tr><th>text</th><td><textarea name="attachement.description"><s:property value="attachement.description"/></textarea></td></tr>
</table>
<input type="submit" value="save"/>
</form>
</body></html>
