<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Tab list layout</title></head><body>
<h1><s:property value="obj.label"/>: tab list columns</h1>
<%@ include file="/common/messages.jsp"%>
<table border="1"><tr><th>Id</th><th>Field</th><th>Chosen</th></tr>
<s:iterator value="duel_select_1"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td>yes</td></tr></s:iterator>
<s:iterator value="duel_select_0"><tr><td><s:property value="id"/></td><td><s:property value="labelName"/></td><td>no</td></tr></s:iterator></table>
<h2>Embedded pages</h2>
<table border="1"><tr><th>Id</th><th>Page</th><th>Chosen</th></tr>
<s:iterator value="pageSetupList"><tr><td><s:property value="fieldId"/></td><td><s:property value="label"/></td><td>yes</td></tr></s:iterator>
<s:iterator value="pageList"><tr><td><s:property value="id"/></td><td><s:property value="label"/></td><td>no</td></tr></s:iterator></table>
<form action="tabLayout.action" method="post"><input type="hidden" name="m" value="tabLayoutSave"/>
<input type="hidden" name="objid" value="<s:property value="objid"/>"/><input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
Columns (field ids, comma separated): <input type="text" name="duel1" size="80" value="<s:iterator value="duel_select_1"><s:property value="id"/>,</s:iterator>"/><br/>
Pages (ids, comma separated): <input type="text" name="page1" size="80" value="<s:iterator value="pageSetupList"><s:property value="fieldId"/>,</s:iterator>"/><br/>
<button type="submit">Save</button></form>
</body></html>
