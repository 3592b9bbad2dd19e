<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Add products to price book</title></head><body>
<h1>Add products to price book</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="pricebook.name"/></p>
<form action="pricebook.action" method="post"><input type="hidden" name="m" value="setlistpricetobook"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<table border="1"><tr><th></th><th>Product</th><th>Standard price</th></tr>
<s:iterator value="productlist"><tr><td><input type="checkbox" name="productids" value="${product_id}${productId}"/></td><td>${product_name}${productName}</td><td>${list_price}${listPrice}</td></tr></s:iterator></table>
<button type="submit">Select</button></form>
</body></html>
