<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>layout</title></head><body>
<h1>layout <s:property value="id"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>layout</th><td><pre><s:property value="layoutData"/></pre></td></tr>
<tr><th>fields</th><td><pre><s:property value="troughData"/></pre></td></tr></table>
</body></html>
