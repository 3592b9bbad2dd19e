<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Add to price book</title></head><body>
<h1>Add to price book</h1>
<%@ include file="/common/messages.jsp"%>
<form action="pricebook.action" method="get"><input type="hidden" name="m" value="addPricebook"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<input name="keywords" value="<s:property value="keywords"/>"/> <button type="submit">Search</button></form>
<form action="pricebook.action" method="post"><input type="hidden" name="m" value="setlistprice"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<table border="1"><tr><th></th><th>Price book</th><th>Description</th><th>Open currencies</th></tr>
<s:iterator value="priceBookList" var="r"><tr><td><input type="radio" name="pricebookids" value="<s:property value="#r.id"/>"/></td><td><s:property value="#r.name"/></td><td><s:property value="#r.description"/></td><td><s:property value="#r.canselect"/></td></tr></s:iterator></table>
<button type="submit">Select</button></form>
</body></html>
