<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Price books</title></head><body>
<h1>Price books</h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="insPricebook == '1'"><a href="pricebook.action?m=newpricebook">New price book</a></s:if> <a href="pricebook.action?m=querylist&amp;viewId=00000000000000000000">Price book entries</a>
<h2>Active</h2>
<table border="1"><tr><th>Name</th><th>Description</th><th>Active</th><th></th></tr>
<s:iterator value="activedPriceBookList"><tr><td><a href="pricebook.action?m=query&amp;id=${id}">${name}</a></td><td>${description}</td><td>${isenable}</td><td><a href="pricebook.action?m=edit&amp;id=${id}">Edit</a> <a href="pricebook.action?m=delete&amp;id=${id}">Delete</a> <a href="pricebook.action?m=setEnable&amp;id=${id}&amp;isenable=${isenable == 'true' ? 'false' : 'true'}">${isenable == 'true' ? 'Deactivate' : 'Activate'}</a></td></tr></s:iterator></table>
<h2>Inactive</h2>
<table border="1"><tr><th>Name</th><th>Description</th><th>Active</th><th></th></tr>
<s:iterator value="inActivedPriceBookList"><tr><td><a href="pricebook.action?m=query&amp;id=${id}">${name}</a></td><td>${description}</td><td>${isenable}</td><td><a href="pricebook.action?m=edit&amp;id=${id}">Edit</a> <a href="pricebook.action?m=delete&amp;id=${id}">Delete</a> <a href="pricebook.action?m=setEnable&amp;id=${id}&amp;isenable=${isenable == 'true' ? 'false' : 'true'}">${isenable == 'true' ? 'Deactivate' : 'Activate'}</a></td></tr></s:iterator></table>
</body></html>
