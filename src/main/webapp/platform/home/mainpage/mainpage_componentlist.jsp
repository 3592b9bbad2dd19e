<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Home page components</title></head><body>
<h1>Home page components</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="mainpage.action?m=componentnew">New component</a> | <a href="mainpage.action?m=mainlayout">Home page layouts</a></p>
<h2>Standard components</h2>
<table border="1"><tr><th>Name</th><th>Column</th></tr>
<s:iterator value="list"><tr><td><s:property value="name"/></td><td><s:if test="type == '0'">narrow</s:if><s:else>wide</s:else></td></tr></s:iterator>
</table>
<h2>Custom components</h2>
<table border="1"><tr><th>Name</th><th>Column</th><th>Page</th><th></th></tr>
<s:iterator value="custlist"><tr><td><s:property value="name"/></td><td><s:if test="type == '0'">narrow</s:if><s:else>wide</s:else></td><td><s:property value="url"/></td>
<td><a href="mainpage.action?m=componentedit&amp;id=<s:property value="id"/>">Edit</a> | <a href="mainpage.action?m=componentdelete&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
