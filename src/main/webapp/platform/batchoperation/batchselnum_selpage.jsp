<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>new records</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/batchadd.action">
<input type="hidden" name="oid" value="<s:property value="oid"/>"/>
<input type="hidden" name="rlfname" value="<s:property value="rlfname"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
number of records <select name="number"><option>1</option><option>5</option><option selected>10</option><option>20</option></select>
<input type="submit" value="continue"/>
</form>
</body></html>
