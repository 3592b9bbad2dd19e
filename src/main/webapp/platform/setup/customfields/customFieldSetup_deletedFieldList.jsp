<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Deleted fields</title></head><body>
<h1>Deleted fields</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Label</th><th>API name</th><th>Type</th><th>Action</th></tr>
<s:iterator value="objlist"><tr><td><s:property value="label"/></td><td><s:property value="schemefieldName"/></td><td><s:property value="schemefieldType"/></td>
<td><a href="customFieldSetup.action?m=undeleteField&amp;id=<s:property value="id"/>&amp;rtnURL=<s:property value="rtnURL"/>">Undelete</a>
| <a href="customFieldSetup.action?m=deleteFieldCompletely&amp;id=<s:property value="id"/>&amp;rtnURL=<s:property value="rtnURL"/>">Erase</a></td></tr></s:iterator></table>
<p><a href="customObjectSetup.action?m=detail&amp;objid=<s:property value="objid"/>">Back</a></p>
</body></html>
