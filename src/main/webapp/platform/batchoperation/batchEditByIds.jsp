<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>edit</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/getDataByIdsAndFields.action">
<input type="hidden" name="oid" value="<s:property value="oid"/>"/>
<input type="hidden" name="ids" value="<s:property value="ids"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<s:iterator value="fieldList" var="f"><label><input type="checkbox" name="selectedFieldIds" value="<s:property value="#f['id']"/>"/> <s:property value="#f['labelName'] != null ? #f['labelName'] : #f['label']"/></label><br/></s:iterator>
<input type="submit" value="next"/>
</form>
</body></html>
