<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Opportunity products: sort</title></head><body>
<h1>Opportunity products: sort</h1>
<%@ include file="/common/messages.jsp"%>
<form action="oppPdt.action" method="post"><input type="hidden" name="m" value="sort"/><input type="hidden" name="step" value="save"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/>
<table border="1"><tr><th>Product</th><th>Order</th></tr>
<s:iterator value="objs"><tr><td>${name}</td><td><input name="proids" value="${id}"/></td></tr></s:iterator></table>
<button type="submit">Save</button></form>
</body></html>
