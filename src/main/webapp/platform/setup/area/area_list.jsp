<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Areas</title></head><body>
<h1>Areas</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="area.action?m=add&amp;rtnURL=<s:property value="rtnURL"/>">New area</a> | <a href="area.action">Tree</a></p>
<table border="1"><tr><th>Area</th><th>Parent</th><th></th></tr>
<s:iterator value="list"><tr><td><a href="area.action?m=view&amp;id=<s:property value="id"/>&amp;rtnURL=area.action"><s:property value="name"/></a></td><td><s:property value="parentname"/></td>
<td><a href="area.action?m=edit&amp;id=<s:property value="id"/>&amp;rtnURL=area.action">Edit</a> | <a href="area.action?m=delete&amp;id=<s:property value="areaId"/>&amp;rtnURL=area.action">Delete</a></td></tr></s:iterator>
</table>
</body></html>
