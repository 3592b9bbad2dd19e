<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Price book</title></head><body>
<h1>Price book</h1>
<%@ include file="/common/messages.jsp"%>
<table><tr><td>Name</td><td><s:property value="obj.name"/></td></tr><tr><td>Description</td><td><s:property value="obj.description"/></td></tr><tr><td>Active</td><td><s:property value="obj.isenable"/></td></tr><tr><td>Created by</td><td><s:property value="obj.createbyid"/> <s:property value="obj.createdate"/></td></tr><tr><td>Modified by</td><td><s:property value="obj.lastmodifybyid"/> <s:property value="obj.lastmodifydate"/></td></tr></table>
<a href="pricebook.action?m=edit&amp;id=<s:property value="obj.id"/>">Edit</a> <a href="pricebook.action?m=addproducttopricebook&amp;id=<s:property value="obj.id"/>">Add products</a> <a href="pricebook.action?m=setlistpricetobook&amp;id=<s:property value="obj.id"/>">Edit list prices</a> <a href="pricebook.action?m=list">Price books</a>
<table border="1"><tr><th>Product</th><th>Currency</th><th>List price</th><th>Active</th><th></th></tr>
<s:iterator value="productlist"><tr><td>${productname}</td><td>${currency}</td><td>${listPrice}</td><td>${isenable}</td><td><a href="pricebook.action?m=setlistprice&amp;optype=edit&amp;id=${productid}&amp;itemid=${id}">Edit</a> <a href="pricebook.action?m=deleteitem&amp;itemid=${id}">Delete</a></td></tr></s:iterator></table>
</body></html>
