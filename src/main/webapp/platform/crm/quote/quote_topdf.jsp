<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Quote PDF</title></head><body>
<h1>Quote PDF</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="quoteName"/></p>
<form action="quote.action" method="post"><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/>
<select name="m"><option value="priewpdf">Preview</option><option value="savepdf">Save as attachment</option><option value="pdf">Download</option></select> <button type="submit">Go</button></form>
</body></html>
