<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Arrange home page layout</title></head><body>
<h1>Arrange home page layout <s:property value="name"/></h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Wide column</th><th>Narrow column</th></tr>
<tr><td><s:iterator value="list"><s:property value="id"/> <s:property value="name"/><br/></s:iterator></td>
<td><s:iterator value="custlist"><s:property value="id"/> <s:property value="name"/><br/></s:iterator></td></tr></table>
<form action="mainpage.action" method="post"><input type="hidden" name="m" value="layouteditsave"/><input type="hidden" name="id" value="<s:property value="id"/>"/><input type="hidden" name="rtnURL" value="mainpage.action?m=mainlayout"/>
<p>Wide column order (ids): <input type="text" name="ltt" size="60" value="<s:iterator value="list" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/></p>
<p>Narrow column order (ids): <input type="text" name="rt" size="60" value="<s:iterator value="custlist" status="st"><s:if test="!#st.first">,</s:if><s:property value="id"/></s:iterator>"/></p>
<input type="submit" value="Save"/></form>
</body></html>
