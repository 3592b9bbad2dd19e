<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Mass e-mail</title></head><body>
<h1>Mass e-mail: step 1, recipients</h1>
<%@ include file="/common/messages.jsp"%>
<form action="massmail.action"><input type="hidden" name="stage" value="1"/><input type="hidden" name="prefix" value="<s:property value="objectId"/>"/>
View: <select name="viewId"><s:iterator value="viewList"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select><button type="submit">Show</button></form>
<form action="massmail.action" method="post"><input type="hidden" name="stage" value="2"/><input type="hidden" name="objectId" value="<s:property value="objectId"/>"/>
<p>Records of the view: <a href="query.action?obj=<s:property value="objectId"/>">list</a>. Ids of the chosen records, comma separated:</p>
<input type="text" name="idSelected" size="80"/><button type="submit">Next</button></form>
</body></html>
