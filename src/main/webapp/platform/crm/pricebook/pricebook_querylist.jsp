<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Price book entries</title></head><body>
<h1>Price book entries</h1>
<%@ include file="/common/messages.jsp"%>
<form action="pricebook.action" method="get"><input type="hidden" name="m" value="querylist"/><select name="viewId"><option value="00000000000000000000">All</option><s:iterator value="pricebookViewList" var="v"><option value="<s:property value="#v.id"/>"<s:if test="#v.id == viewId"> selected="selected"</s:if>><s:property value="#v.label"/></option></s:iterator></select> <button type="submit">Go</button></form>
<a href="pricebook.action?m=pricebookviewedit">New view</a>
<s:if test="canModify"> <a href="pricebook.action?m=modifypricebookview&amp;viewId=<s:property value="viewId"/>">Edit view</a> <a href="pricebook.action?m=deleteView&amp;viewId=<s:property value="viewId"/>">Delete view</a></s:if>
<s:if test="pricebookId != null"> <a href="pricebook.action?m=query&amp;id=<s:property value="pricebookId"/>">Price book</a></s:if>
<table border="1"><tr><s:iterator value="titleFieldList" var="f"><th><s:property value="#f.label_name"/></th></s:iterator><th></th></tr>
<s:iterator value="pricelist" var="r"><tr><s:iterator value="titleFieldList" var="f"><td><s:if test="#f.schemefield_type == 'Y'"><s:property value="#r[#f.schemefield_name + 'name']"/></s:if><s:else><s:property value="#r[#f.schemefield_name]"/></s:else></td></s:iterator>
<td><a href="pricebook.action?m=setlistprice&amp;optype=edit&amp;id=<s:property value="#r.productid"/>&amp;itemid=<s:property value="#r.itemid"/>">Edit</a> <a href="pricebook.action?m=deleteitem&amp;itemid=<s:property value="#r.itemid"/>">Delete</a></td></tr></s:iterator></table>
<p>Page <s:property value="page"/> of <s:property value="allpage"/> (<s:property value="listsize"/> entries) <s:if test="page < allpage"><a href="pricebook.action?m=querylist&amp;viewId=<s:property value="viewId"/>&amp;page=<s:property value="page + 1"/>">Next</a></s:if></p>
</body></html>
