<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>List prices</title></head><body>
<h1>List prices</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="productName"/></p>
<form action="pricebook.action" method="post"><input type="hidden" name="m" value="saveListPrice"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
<table border="1"><tr><th>Price book</th><th>Currency</th><th>List price</th><th>Use standard price</th><th>Active</th></tr>
<s:iterator value="pricelist"><tr><td>${pricebookName}${name}</td><td>${currency}</td><td>${list_price}${listPrice}</td><td>${use_std_price}${useStdPrice}</td><td>${isenable}</td></tr></s:iterator></table>
Prices (JSON [{"itemid","pricebookId","productId","currency","listPrice","useStdPrice","isenable"}]): <textarea name="jsonmsg"></textarea>
<button type="submit">Save</button></form>
</body></html>
