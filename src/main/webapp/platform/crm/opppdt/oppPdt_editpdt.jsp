<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Opportunity products: edit products</title></head><body>
<h1>Opportunity products: edit products</h1>
<%@ include file="/common/messages.jsp"%>
<form action="oppPdt.action" method="post"><input type="hidden" name="m" value="saveEpdts"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/><input type="hidden" name="pricebookId" value="<s:property value="pricebookId"/>"/>
<table border="1"><tr><th>Product</th><th>Sales price</th><th>Quantity</th><th>Date</th><th>Description</th></tr>
<s:iterator value="opppdts"><tr><td><s:property value="productname"/></td><td><s:property value="unitprice"/></td><td><s:property value="quantity"/></td><td><s:property value="date"/></td><td><s:property value="description"/></td></tr></s:iterator></table>
Lines (JSON [{"id","product2","pricebookitem2id","unitprice","quantity","date","description"}]): <textarea name="conditonstr"><s:property value="conditonstr"/></textarea>
<button type="submit">Save</button> <button type="submit" name="step" value="saveand">Save and add more</button></form>
</body></html>
