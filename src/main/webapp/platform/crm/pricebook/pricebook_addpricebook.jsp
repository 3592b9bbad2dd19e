<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Add to price books</title></head><body>
<h1>Add to price books</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="productName"/></p>
<form action="pricebook.action" method="post"><input type="hidden" name="m" value="setlistprice"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<table border="1"><tr><th></th><th>Price book</th><th>Description</th></tr>
<s:iterator value="priceBookList"><tr><td><input type="checkbox" name="pricebookids" value="${id}"/></td><td>${name}</td><td>${description}</td></tr></s:iterator></table>
<button type="submit">Select</button></form>
</body></html>
