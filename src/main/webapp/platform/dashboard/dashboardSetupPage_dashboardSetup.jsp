<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Dashboard component</title></head><body>
<h1>Dashboard component</h1>
<%@ include file="/common/messages.jsp"%>
<form action="dashboardSetupSave.action" method="post">
<input type="hidden" name="chartindex" value="Chart0"/>
<table>
<tr><td>Report</td><td><select name="reportId"><s:iterator value="reportList"><option value="<s:property value="#this.id"/>"><s:property value="#this.name"/></option></s:iterator></select></td></tr>
<tr><td>Type</td><td><select name="dashboardType"><option value="listtable">Table</option><option value="bar">Bar</option><option value="column">Column</option><option value="line">Line</option><option value="pie">Pie</option><option value="gauge">Gauge</option></select></td></tr>
<tr><td>Group by (x)</td><td><input name="xcon" value="<s:property value="dashboardreportlist.xcon"/>"/></td></tr>
<tr><td>Value (y)</td><td><input name="ycon" value="totalRecord"/></td></tr>
<tr><td>Second grouping</td><td><input name="xgather"/></td></tr>
<tr><td>Units</td><td><select name="unit"><option value="integral">integral</option><option value="ten thousand">ten thousand</option><option value="million">million</option></select></td></tr>
<tr><td>Sort</td><td><select name="dashboardSortCondition"><option value="label">label</option><option value="value">value</option></select> <select name="dashboardSortType"><option value="asc">asc</option><option value="desc">desc</option></select></td></tr>
<tr><td>Records</td><td><input name="recordnum" value="10"/></td></tr>
<tr><td>Gauge ranges</td><td><input name="min"/> <input name="mid1"/> <input name="mid2"/> <input name="max"/></td></tr>
</table>
<button type="submit">Preview</button>
</form>
<p>Dashboards: <s:iterator value="dblist"><s:property value="#this.name"/>; </s:iterator></p>
</body></html>
