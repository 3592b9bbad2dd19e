<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New field</title></head><body>
<h1>New field on <s:property value="objectLabel"/></h1>
<ul><s:iterator value="{'S','X','A','N','c','P','H','D','F','E','U','L','Q','B','Y','Z','IMG'}" var="t">
<li><a href="customFieldSetup.action?m=newpage&amp;objid=<s:property value="objid"/>&amp;dtype=<s:property value="#t"/>"><s:property value="#t"/></a></li></s:iterator>
<s:if test="canAddMaster != 'false'"><li><a href="customFieldSetup.action?m=newpage&amp;objid=<s:property value="objid"/>&amp;dtype=M">M</a></li></s:if>
<s:if test="canAddSummary == 'true'"><li><a href="customFieldSetup.action?m=newpage&amp;objid=<s:property value="objid"/>&amp;dtype=C">C</a></li></s:if></ul>
</body></html>
