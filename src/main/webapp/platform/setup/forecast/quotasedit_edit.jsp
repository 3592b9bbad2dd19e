<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Quotas</title></head><body>
<h1>Quotas of <s:property value="username"/></h1>
<%@ include file="/common/messages.jsp"%>
<form action="quotasedit.action" method="get"><input type="hidden" name="userid" value="<s:property value="userid"/>"/>
Year <input type="text" name="sel_y" value="<s:property value="sel_y"/>" size="5"/> month <input type="text" name="sel_m" value="<s:property value="sel_m"/>" size="3"/> periods <input type="text" name="sel_f" value="<s:property value="sel_f"/>" size="3"/>
product family <select name="sel_c"><option value="">--</option><s:iterator value="cplist"><option value="<s:property value="ctid"/>"><s:property value="codevalue"/></option></s:iterator></select> <input type="submit" value="Show"/></form>
<table border="1"><tr><th>Period</th><th>Revenue quota</th><th>Quantity quota</th></tr>
<s:iterator value="listmap"><tr><td><s:property value="name"/></td><td><s:property value="revenue"/></td><td><s:property value="quantity"/></td></tr></s:iterator>
</table>
<form action="saveQuotas.action" method="post"><input type="hidden" name="userid" value="<s:property value="userid"/>"/><input type="hidden" name="sel_c" value="<s:property value="sel_c"/>"/>
<input type="hidden" name="quotasaction" value="quotasedit.action"/>
Type <input type="text" name="type"/> quotas (conditonstr) <input type="text" name="conditonstr" size="60"/> <input type="submit" value="Save"/></form>
</body></html>
