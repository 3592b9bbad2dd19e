<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Forecast sharing</title></head><body>
<h1>Forecast sharing: <s:property value="selgroup.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<p>Manager: <s:property value="mid"/> | <a href="addForecastSHare.action?rid=<s:property value="rid"/>">Add</a></p>
<table border="1"><tr><th>Shared with</th><th>Type</th><th>Access</th><th>May submit</th><th></th></tr>
<s:iterator value="shrelist"><tr><td><s:property value="label"/></td><td><s:property value="type"/></td><td><s:property value="forecastaccess"/></td><td><s:property value="isenablesubmit"/></td>
<td><a href="editshre.action?rid=<s:property value="rid"/>&amp;shreid=<s:property value="id"/>">Edit</a> | <a href="deleteshre.action?rid=<s:property value="rid"/>&amp;shreid=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
