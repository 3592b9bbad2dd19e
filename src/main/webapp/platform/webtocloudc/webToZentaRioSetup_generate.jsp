<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Web form</title></head><body>
<h1>Web form</h1>
<%@ include file="/common/messages.jsp"%>
<form action="webToZentaRioSetup.action" method="post"><input type="hidden" name="m" value="save"/>
<input type="hidden" name="rtnURL" value="webToZentaRioSetup.action?m=list&amp;id=<s:property value="pagedetail.objid"/>"/>
<s:if test="pagedetail.id!=null"><input type="hidden" name="pagedetail.id" value="<s:property value="pagedetail.id"/>"/></s:if>
<input type="hidden" name="pagedetail.objid" value="<s:property value="pagedetail.objid"/>"/><input type="hidden" name="pagedetail.pagetype" value="<s:property value="pagedetail.pagetype"/>"/>
<table><tr><td>Name (page file name)</td><td><input type="text" name="pagedetail.name" value="<s:property value="pagedetail.name"/>"/></td></tr>
<tr><td>Label</td><td><input type="text" name="pagedetail.label" value="<s:property value="pagedetail.label"/>"/></td></tr>
<tr><td>Page after sending</td><td><input type="text" name="pagedetail.rtnurl" value="<s:property value="pagedetail.rtnurl"/>"/></td></tr>
<tr><td>Page source</td><td><textarea name="pagedetail.pagesource" rows="20" cols="100"><s:property value="pagedetail.pagesource"/></textarea></td></tr></table>
<button type="submit">Save</button></form>
</body></html>
