<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Delete price book entry</title></head><body>
<h1>Delete price book entry</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="product.name"/> in <s:property value="pricebook.name"/>: these entries use the same currency</p>
<table border="1"><tr><th>Price book</th><th>Currency</th><th>List price</th></tr>
<s:iterator value="pricelist" var="r"><tr><td><s:property value="#r.pricebookname"/></td><td><s:property value="#r.currency"/></td><td><s:property value="#r.list_price"/></td></tr></s:iterator></table>
<a href="pricebook.action?m=deleteitem&amp;itemid=<s:property value="itemid"/>&amp;forcedel=1">Delete them all</a>
</body></html>
