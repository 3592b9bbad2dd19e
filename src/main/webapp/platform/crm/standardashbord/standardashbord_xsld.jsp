<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Sales funnel</title></head><body>
<h1>Sales funnel</h1>
<%@ include file="/common/messages.jsp"%>
<form action="standardashbord.action" method="get"><input type="hidden" name="m" value="xsld"/>
Department <select name="department"><option value=""></option><s:iterator value="departments"><option value="${department}">${department}</option></s:iterator></select>
Owner id <input name="ownerid" value="<s:property value="ownerid"/>"/> <s:property value="ownername"/>
From <input name="startdate" value="<s:property value="startdate"/>"/> to <input name="enddate" value="<s:property value="enddate"/>"/>
<button type="submit">Show</button></form>
<p>Currency: <s:property value="currency"/></p>
<table border="1"><tr><th>Stage</th><th>Opportunities</th><th>Share</th><th>Probability</th><th>Expected revenue</th><th>Amount</th></tr>
<s:iterator value="opp_list1"><tr><td><a href="standardashbord.action?m=xsldview&amp;conditions=<s:iterator value="jieduanoptions" var="o"><s:if test="#o.key == jdmc">${o.id}</s:if></s:iterator>&amp;startdate=${startdate}&amp;enddate=${enddate}&amp;ownerid=${ownerid}&amp;department=${department}">${jdmc}</a></td><td>${jhsl}</td><td>${szbl}</td><td>${knx}</td><td>${yqsr}</td><td>${jine}</td></tr></s:iterator></table>
<h2>Amount by stage (×10000)</h2>
<table border="1"><s:iterator value="jieduanoptions"><tr><td>${codevalue}</td><td><s:property value="yoppmap[key]"/></td></tr></s:iterator></table>
<h2>Totals</h2>
<table border="1"><s:iterator value="opp_list2"><tr><td>Opportunities</td><td>${jhzsl}</td></tr><tr><td>Total amount</td><td>${zsr}</td></tr><tr><td>Expected revenue</td><td>${yqzsr}</td></tr></s:iterator>
<s:iterator value="opp_list3"><tr><td>Win rate</td><td>${zhl}</td></tr></s:iterator></table>
<h2>Conversion rate</h2>
<table border="1"><s:iterator value="zhl_map"><tr><td>${key}</td><td>${value}</td></tr></s:iterator></table>
</body></html>
