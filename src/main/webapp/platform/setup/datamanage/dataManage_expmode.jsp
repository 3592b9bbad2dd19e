<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Export</title></head><body>
<h1>Export <s:property value="label"/></h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="dataManage.action?m=selectFileld&amp;objid=<s:property value="objid"/>">Choose fields</a> | <a href="dataManage.action?m=newexptemp&amp;objid=<s:property value="objid"/>">New export template</a> | <a href="dataManage.action?m=gettemplete&amp;objid=<s:property value="objid"/>">Export with a template</a></p>
<form action="dataManage.action" method="post"><input type="hidden" name="m" value="export"/><input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="label" value="<s:property value="label"/>"/>
All fields: format <select name="expformat"><option value="csv">CSV</option></select> <input type="submit" value="Export"/></form>
</body></html>
