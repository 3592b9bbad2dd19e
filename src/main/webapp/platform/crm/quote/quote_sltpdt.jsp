<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Quote line items: choose products</title></head><body>
<h1>Quote line items: choose products</h1>
<%@ include file="/common/messages.jsp"%>
<form action="quote.action" method="post"><input type="hidden" name="m" value="searchpdt"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/><input type="hidden" name="pricebookId" value="<s:property value="pricebookId"/>"/><input name="searchKeyWord" value="<s:property value="searchKeyWord"/>"/> <button type="submit">Search</button></form>
<form action="quote.action" method="post"><input type="hidden" name="m" value="addpdts"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/><input type="hidden" name="pricebookId" value="<s:property value="pricebookId"/>"/>
<table border="1"><tr><th></th><th>Product</th><th>List price</th><th>Currency</th></tr>
<s:iterator value="objs"><tr><td><input type="checkbox" name="proids" value="${id}"/></td><td>${name}</td><td>${listprice}</td><td>${currency}</td></tr></s:iterator></table>
<button type="submit">Select</button></form>
</body></html>
