<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Announcements</title></head><body>
<h1>Announcements</h1>
<%@ include file="/common/messages.jsp"%>
<p><a href="callboard.action?m=new">New announcement</a></p>
<table border="1"><tr><th>Subject</th><th>Active</th><th>Last modified</th><th></th></tr>
<s:iterator value="list"><tr><td><a href="callboard.action?m=detail&amp;id=<s:property value="id"/>"><s:property value="subject"/></a></td><td><s:property value="isactive"/></td><td><s:date name="lastmodifydate" format="yyyy-MM-dd HH:mm"/></td>
<td><a href="callboard.action?m=edit&amp;id=<s:property value="id"/>">Edit</a> | <a href="callboard.action?m=delete&amp;id=<s:property value="id"/>">Delete</a></td></tr></s:iterator>
</table>
</body></html>
