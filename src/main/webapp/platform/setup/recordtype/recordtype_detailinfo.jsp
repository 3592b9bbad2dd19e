<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Record type</title></head><body>
<h1>Record type <s:property value="obj.name"/> cannot be deleted</h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="profiles != null"><p>Default for these profiles:</p><ul><s:iterator value="profiles"><li><a href="recordtype.action?m=profilerecordtypeedit&amp;objid=<s:property value="objid"/>&amp;profileId=<s:property value="profileId"/>"><s:property value="profilename"/></a></li></s:iterator></ul></s:if>
<p><a href="recordtype.action?m=list&amp;objid=<s:property value="objid"/>">Record types</a></p>
</body></html>
