<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Edit opportunity forecast</title></head><body>
<h1>Edit opportunity forecast</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="objlabel"/>: <s:property value="map.name"/></p>
<form action="customforecast.action" method="post"><input type="hidden" name="m" value="saveOpp"/><input type="hidden" name="oppid" value="<s:property value="oppid"/>"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<table><tr><td>Close date</td><td><input name="jsrq" value="<s:property value="map.jsrq"/>"/></td></tr><tr><td>Stage</td><td><select name="jieduan"><s:iterator value="jiedOptions"><option value="${key}">${codevalue}</option></s:iterator></select> (<s:property value="map.jieduan"/>)</td></tr><tr><td>Forecast category</td><td><select name="oppforetype"><option value=""></option><s:iterator value="foreOptions"><option value="${key}">${codevalue}</option></s:iterator></select> (<s:property value="map.forecasttype"/>)</td></tr></table>
<button type="submit" name="saveType" value="0">Save</button> <button type="submit" name="saveType" value="1">Save and edit</button></form>
<table border="1"><tr><th>Product</th><th>Quantity</th><th>Total</th><th>Service date</th></tr>
<s:iterator value="detaillist"><tr><td>${product2}</td><td>${quantity}</td><td>${totalprice}</td><td>${servicedate}</td></tr></s:iterator></table>
</body></html>
