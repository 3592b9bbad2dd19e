<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Home page layouts</title></head><body>
<h1>Home page layouts</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="mainpage.action?m=layoutnew">New layout</a> | <a href="mainpage.action?m=pagelist">Layouts by profile</a> | <a href="mainpage.action?m=maincomponent">Components</a></p>
<table border="1"><tr><th>Name</th><th>Default</th><th></th></tr>
<s:iterator value="list"><tr><td><s:property value="name"/></td><td><s:property value="isdefault"/></td>
<td><a href="mainpage.action?m=layoutedit&amp;id=<s:property value="id"/>">Edit</a><s:if test="isdefault != 'true'"> | <a href="mainpage.action?m=layoutdelete&amp;id=<s:property value="id"/>">Delete</a></s:if></td></tr></s:iterator>
</table>
</body></html>
