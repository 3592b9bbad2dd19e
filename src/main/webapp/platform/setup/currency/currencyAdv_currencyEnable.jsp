<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Advanced currency management</title></head><body>
<h1>Advanced currency management</h1>
<s:if test="errorMsg == 'no'"><p>Advanced currency management is on.</p></s:if><s:else><p><s:property value="errorMsg"/></p>
<p><a href="currencyAdv.action?m=currencyAdvEnable&amp;isEnabledAdv=1">Turn on</a></p></s:else>
<p><a href="currencyAdv.action?m=currencyList">Dated exchange rates</a></p>
</body></html>
