<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Data management</title></head><body>
<h1>Data management</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="dataManage.action?m=file">Import a file</a> | <a href="dataManage.action?m=getiefiles&amp;downtype=export">Export files</a> | <a href="dataManage.action?m=getiefiles&amp;downtype=import">Import files</a></p>
<h2>Export an object</h2>
<table border="1"><tr><th>Object</th><th></th></tr>
<s:iterator value="objlist"><tr><td><s:property value="label"/></td>
<td><a href="dataManage.action?m=selexpmode&amp;objid=<s:property value="id"/>">Export</a> | <a href="dataManage.action?m=gettemplete&amp;objid=<s:property value="id"/>">Templates</a></td></tr></s:iterator>
</table>
<form action="dataManage.action" method="post"><input type="hidden" name="m" value="allobj"/>
<h2>Export everything</h2>
Format: <select name="expformat"><option value="csv">CSV</option></select> <input type="submit" value="Export all"/></form>
</body></html>
