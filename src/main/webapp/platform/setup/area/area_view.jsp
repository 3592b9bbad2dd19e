<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Area</title></head><body>
<h1>Area <s:property value="area.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1">
<tr><td>Name</td><td><s:property value="area.name"/></td></tr>
<tr><td>Area id</td><td><s:property value="area.areaId"/></td></tr>
<tr><td>Level</td><td><s:property value="area.currentlevel"/></td></tr>
</table>
<p><a href="area.action?m=edit&amp;id=<s:property value="area.id"/>&amp;rtnURL=<s:property value="rtnURL"/>">Edit</a>
| <a href="area.action?m=assign&amp;id=<s:property value="area.id"/>&amp;rtnURL=<s:property value="rtnURL"/>">Assign users</a>
| <a href="area.action?m=delete&amp;id=<s:property value="area.areaId"/>&amp;rtnURL=area.action">Delete</a>
| <a href="getAssigedUserListByAjax.action?id=<s:property value="area.id"/>&amp;start=0&amp;limit=20">Assigned users (JSON)</a>
| <a href="area.action">Areas</a></p>
</body></html>
