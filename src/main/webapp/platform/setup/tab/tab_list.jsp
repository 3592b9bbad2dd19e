<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Tabs</title></head><body>
<h1>Custom tabs</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="tab.action?m=objectCustomTabWizard&amp;type=object">New object tab</a> | <a href="tab.action?m=objectCustomTabWizard&amp;type=page">New page tab</a> | <a href="tab.action?m=showAllTabs">All tabs</a></p>
<h2>Custom object tabs</h2>
<table border="1"><tr><th>Tab</th><th>Style</th><th>Description</th><th></th></tr>
<s:iterator value="objlist"><tr><td><s:property value="tabLabel"/></td><td><s:property value="tabStyle"/></td><td><s:property value="remark"/></td>
<td><a href="tab.action?m=updatetab&amp;type=object&amp;id=<s:property value="id"/>">Edit</a> | <a href="tab.action?m=delete&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
<h2>Page tabs</h2>
<table border="1"><tr><th>Tab</th><th>Style</th><th>Description</th><th></th></tr>
<s:iterator value="pagelist"><tr><td><s:property value="tabLabel"/></td><td><s:property value="tabStyle"/></td><td><s:property value="remark"/></td>
<td><a href="tab.action?m=updatetab&amp;type=page&amp;id=<s:property value="id"/>">Edit</a> | <a href="tab.action?m=delete&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
<h2>Standard object tabs</h2>
<table border="1"><tr><th>Tab</th><th>Style</th></tr>
<s:iterator value="objectlist"><tr><td><s:property value="tabLabel"/></td><td><s:property value="tabStyle"/></td></tr></s:iterator>
</table>
</body></html>
