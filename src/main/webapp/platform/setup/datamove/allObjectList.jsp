<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Move records</title></head><body>
<h1>Move records to another owner</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Object</th></tr>
<s:iterator value="objlist"><tr><td><a href="dataMovePage.action?objid=<s:property value="id"/>&amp;objtype=<s:property value="tableType"/>"><s:property value="label"/></a></td></tr></s:iterator>
</table>
</body></html>
