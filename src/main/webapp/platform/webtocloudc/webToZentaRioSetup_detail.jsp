<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Web form</title></head><body>
<h1>Web form <s:property value="pagedetail.name"/></h1>
<table><tr><td>Label</td><td><s:property value="pagedetail.label"/></td></tr>
<tr><td>Type</td><td><s:property value="pagedetail.pagetype"/></td></tr>
<tr><td>Address</td><td><a href="<s:property value="pagedetail.pageurl"/>"><s:property value="pagedetail.pageurl"/></a></td></tr>
<tr><td>Page after sending</td><td><s:property value="pagedetail.rtnurl"/></td></tr>
<tr><td>Page source</td><td><pre><s:property value="pagedetail.pagesource"/></pre></td></tr></table>
<p><a href="webToZentaRioSetup.action?m=edit&amp;id=<s:property value="pagedetail.id"/>">Edit</a> | <a href="webToZentaRioSetup.action?m=list&amp;id=<s:property value="pagedetail.objid"/>">Forms</a></p>
</body></html>
