<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Choose a role</title></head><body>
<form action="role.action" method="get"><input type="hidden" name="m" value="popup"/>
<input type="text" name="searchvalue" value="<s:property value="searchvalue"/>"/> <input type="submit" value="Search"/></form>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Id</th><th>Name</th></tr>
<s:iterator value="list"><tr><td><s:property value="id"/></td><td><s:property value="name"/></td></tr></s:iterator>
</table>
</body></html>
