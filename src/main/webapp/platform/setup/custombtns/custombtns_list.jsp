<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Buttons and links</title></head><body>
<h1><s:property value="objname"/>: buttons and links</h1>
<%@ include file="/common/messages.jsp"%>
<h2>Standard buttons</h2>
<table border="1"><tr><th>Label</th><th>Name</th><th>Type</th></tr>
<s:iterator value="standbutton"><tr><td><s:property value="label"/></td><td><s:property value="name"/></td><td><s:property value="btnType"/></td></tr></s:iterator></table>
<h2>Custom buttons and links</h2>
<p><a href="custombtns.action?m=new&amp;objid=<s:property value="objid"/>">New</a> | <a href="viewbutton.action?m=editPage&amp;objid=<s:property value="objid"/>">List view buttons</a></p>
<table border="1"><tr><th>Label</th><th>Name</th><th>Type</th><th>Action</th></tr>
<s:iterator value="custbutton"><tr><td><a href="custombtns.action?m=detail&amp;id=<s:property value="id"/>"><s:property value="label"/></a></td><td><s:property value="name"/></td><td><s:property value="btnType"/></td>
<td><a href="custombtns.action?m=edit&amp;id=<s:property value="id"/>&amp;objid=<s:property value="objId"/>">Edit</a>
| <a href="custombtns.action?m=delete&amp;id=<s:property value="id"/>&amp;rtnURL=custombtns.action%3Fm%3Dlist%26prefix%3D<s:property value="prefix"/>">Delete</a></td></tr></s:iterator></table>
</body></html>
