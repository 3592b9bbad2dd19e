<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Standard price</title></head><body>
<h1>Standard price</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="productName"/></p>
<table border="1"><tr><th>Currency</th><th>Standard price</th><th>Active</th></tr>
<s:iterator value="standardPricelist" var="r"><tr><td><s:property value="#r.code"/> <s:property value="#r.name"/></td><td><s:property value="#r.listPrice"/><s:property value="#r.listprice"/></td><td><s:property value="#r.isenable"/></td></tr></s:iterator></table>
<form action="pricebook.action" method="post"><input type="hidden" name="m" value="savePrice"/><input type="hidden" name="id" value="<s:property value="id"/>"/>
Prices (edit listprice, isenable):<br/><textarea name="jsonmsg" rows="6" cols="100">[<s:iterator value="standardPricelist" var="r" status="st">{"id":"<s:property value="#r.itemid"/>","code":"<s:property value="#r.code"/>","listprice":"<s:property value="#r.listPrice"/><s:property value="#r.listprice"/>","isenable":"<s:property value="#r.isenable == null || #r.isenable == '' ? 'true' : #r.isenable"/>","ownerid":"<s:property value="#r.ownerid"/>"}<s:if test="!#st.last">,</s:if></s:iterator>]</textarea><br/>
<button type="submit">Save</button></form>
</body></html>
