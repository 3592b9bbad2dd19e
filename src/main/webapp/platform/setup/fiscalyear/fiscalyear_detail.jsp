<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Fiscal year</title></head><body>
<h1>Fiscal year <s:property value="fiscalyearname"/></h1>
<%@ include file="/common/messages.jsp"%>
<table>
<tr><td>Name</td><td><s:property value="fiscalyearname"/></td></tr>
<tr><td>Start date</td><td><s:property value="fiscalyearStartdate"/></td></tr>
<tr><td>End date</td><td><s:property value="fiscalyearEnddate"/></td></tr>
<tr><td>Description</td><td><s:property value="fiscalyeardescription"/></td></tr>
</table>
<h2>Quarters</h2>
<p><a href="fiscalquarter.action?m=newfiscalquarter&amp;fiscalyearid=<s:property value="fiscalyearid"/>">New quarter</a></p>
<table border="1"><tr><th>Name</th><th>Start</th><th>End</th><th>Description</th><th></th></tr>
<s:iterator value="objlist"><tr><td><s:property value="name"/></td><td><s:date name="fiscalquarterStartdate" format="yyyy-MM-dd"/></td><td><s:date name="fiscalquarterEnddate" format="yyyy-MM-dd"/></td><td><s:property value="description"/></td>
<td><a href="fiscalquarter.action?m=delete&amp;id=<s:property value="id"/>&amp;rtnURL=fiscalyear.action%3Fm%3Ddetail%26id%3D<s:property value="fiscalyearid"/>">Delete</a></td></tr></s:iterator>
</table>
<p><a href="fiscalyear.action?m=delete&amp;id=<s:property value="fiscalyearid"/>&amp;rtnURL=fiscalyear.action%3Fm%3Dquery">Delete this year</a> | <a href="fiscalyear.action?m=query">Fiscal years</a></p>
</body></html>
