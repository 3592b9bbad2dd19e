<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Standard price</title></head><body>
<h1>Standard price</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="productName"/></p>
<form action="pricebook.action" method="post"><input type="hidden" name="m" value="savePrice"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<table border="1"><tr><th>Currency</th><th>Standard price</th><th>Active</th></tr>
<s:iterator value="standardPricelist"><tr><td>${code} ${name}</td><td>${list_price}${listprice}</td><td>${isenable}</td></tr></s:iterator></table>
Prices (JSON [{"id","code","listprice","isenable"}]): <textarea name="jsonmsg"></textarea>
<button type="submit">Save</button></form>
</body></html>
