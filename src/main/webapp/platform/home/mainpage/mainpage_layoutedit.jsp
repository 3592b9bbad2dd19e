<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit home page layout</title></head><body>
<h1>Edit home page layout <s:property value="name"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="mainpage.action" method="post"><input type="hidden" name="m" value="layouteditnext"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<p>Name: <input type="text" name="name" value="<s:property value="name"/>"/></p>
<table border="1"><tr><th>Id</th><th>Component</th><th>Column</th></tr>
<s:iterator value="list"><tr><td><s:property value="id"/> <s:if test="chosed == 'true'">(shown)</s:if></td><td><s:property value="name"/></td><td>wide</td></tr></s:iterator>
<s:iterator value="custlist"><tr><td><s:property value="id"/> <s:if test="chosed == 'true'">(shown)</s:if></td><td><s:property value="name"/></td><td>narrow</td></tr></s:iterator>
</table>
<p>Components to show, ids in order separated by ";": <input type="text" name="objid" size="60" value="<s:iterator value="list"><s:if test="chosed == 'true'"><s:property value="id"/>;</s:if></s:iterator><s:iterator value="custlist"><s:if test="chosed == 'true'"><s:property value="id"/>;</s:if></s:iterator>"/></p>
<input type="submit" value="Next"/></form>
</body></html>
