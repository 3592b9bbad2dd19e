<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>New field</title></head><body>
<h1>New field on <s:property value="objectLabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<p>Choose the field type:</p>
<ul>
<s:iterator value="{'S','X','A','N','c','P','H','D','F','E','U','L','Q','B','Y','Z','IMG'}" var="t">
<li><a href="customFieldSetup.action?m=newpage&amp;objid=<s:property value="objid"/>&amp;dtype=<s:property value="#t"/>"><s:property value="#t"/></a></li>
</s:iterator>
<s:if test="canAddMaster != 'false'"><li><a href="customFieldSetup.action?m=newpage&amp;objid=<s:property value="objid"/>&amp;dtype=M">M (master-detail)</a></li></s:if>
<s:if test="canAddSummary == 'true'"><li><a href="customFieldSetup.action?m=newpage&amp;objid=<s:property value="objid"/>&amp;dtype=C">C (roll-up summary)</a></li></s:if>
</ul>
<p>S text, X text area, A long text, N number, c currency, P percent, H phone, D date, F date/time, E e-mail, U URL, L pick list, Q multi-select pick list, B check box, Y lookup, M master-detail, Z formula, IMG image.</p>
</body></html>
