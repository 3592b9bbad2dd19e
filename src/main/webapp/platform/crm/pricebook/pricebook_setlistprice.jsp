<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>List prices</title></head><body>
<h1>List prices</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="obj.name"/></p>
<table border="1"><tr><th>Product</th><th>Price book</th><th>Currency</th><th>Standard price</th><th>Use standard price</th><th>Active</th></tr>
<s:iterator value="pricelist" var="r"><tr><td><s:property value="#r.productname"/></td><td><s:property value="#r.pricebookname"/></td><td><s:property value="#r.currency"/></td><td><s:property value="#r.standardprice"/></td><td><s:property value="#r.usestdprice"/></td><td><s:property value="#r.isenable"/></td></tr></s:iterator></table>
<form action="pricebook.action" method="post"><input type="hidden" name="m" value="saveListPrice"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
List prices (edit listPrice, useStdPrice, isenable):<br/><textarea name="jsonmsg" rows="8" cols="120">[<s:iterator value="pricelist" var="r" status="st">{"itemid":"<s:if test="optype == 'edit'"><s:property value="itemid"/></s:if><s:elseif test="productids == null || productids == ''"><s:property value="#r.itemid"/></s:elseif>","pricebookId":"<s:property value="#r.pricebookid"/>","productId":"<s:property value="#r.productid"/>","currency":"<s:property value="#r.currency"/>","listPrice":"<s:property value="#r.standardprice"/>","useStdPrice":"<s:property value="#r.usestdprice"/>","isenable":"<s:property value="#r.isenable"/>","ownerid":"<s:property value="#r.ownerid"/>"}<s:if test="!#st.last">,</s:if></s:iterator>]</textarea><br/>
<button type="submit">Save</button></form>
</body></html>
