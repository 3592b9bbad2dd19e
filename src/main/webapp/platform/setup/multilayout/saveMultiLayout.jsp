<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Batch entry layout</title></head><body>
<h1>Saved</h1>
<p><a href="queryMultiLayout.action?layoutid=<s:property value="layoutid"/>">Back</a></p>
</body></html>
