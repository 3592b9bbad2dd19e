<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Add products to price book</title></head><body>
<h1>Add products to <s:property value="obj.name"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="pricebook.action" method="get"><input type="hidden" name="m" value="addproducttopricebook"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
Name <input name="keywords" value="<s:property value="keywords"/>"/> Filter (JSON [{"fieldname","operator","condvalue"}]) <input name="saveContent" value="<s:property value="saveContent"/>"/> <button type="submit">Search</button></form>
<form action="pricebook.action" method="post"><input type="hidden" name="m" value="setlistpricetobook"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<table border="1"><tr><th></th><th>Product</th><th>Product code</th><th>Currency</th><th>Standard price</th></tr>
<s:iterator value="pricelist" var="r"><tr><td><s:if test="#r.canselect == 'true'"><input type="radio" name="productids" value="<s:property value="#r.id"/>"/></s:if></td><td><s:property value="#r.product_name"/></td><td><s:property value="#r.productcode"/></td><td><s:property value="#r.currency"/></td><td><s:property value="#r.list_price"/></td></tr></s:iterator></table>
<button type="submit">Select</button></form>
<a href="pricebook.action?m=addproducttopricebook&amp;id=<s:property value="id"/>&amp;keywords=<s:property value="keywords"/>&amp;page=<s:property value="page + 1"/>">Next page</a>
</body></html>
