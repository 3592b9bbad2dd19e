<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>CCPeak programs</title></head><body>
<h1>CCPeak programs</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="ccpeak.action?m=new">New program</a></p>
<table border="1"><tr><th>Name</th><th>Remark</th><th>Last modified</th><th></th></tr>
<s:iterator value="list"><tr><td><a href="ccpeak.action?m=detail&amp;id=<s:property value="id"/>"><s:property value="name"/></a></td><td><s:property value="remark"/></td><td><s:date name="lastmodifydate" format="yyyy-MM-dd HH:mm"/></td>
<td><a href="ccpeak.action?m=edit&amp;id=<s:property value="id"/>">Edit</a> | <a href="ccpeak.action?m=delete&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
