<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>search</title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1>search: <s:property value="searchTextBox"/></h1>
<%@ include file="/common/messages.jsp"%>
<s:if test="#request.searchStatus == false"><p><s:property value="#request.infoMessage"/></p></s:if>
<s:else>
<h2><s:property value="label"/></h2>
<p>result columns: <s:property value="fieldList"/></p>
<form method="get" action="${pageContext.request.contextPath}/search.action">
  <input type="hidden" name="m" value="tablist"/>
  <input type="hidden" name="prefix" value="<s:property value="prefix"/>"/>
  <input type="hidden" name="searchKeyWord" value="<s:property value="searchKeyWord"/>"/>
  <s:iterator value="filterFieldList"><p><label><s:property value="nameLabel"/> (<s:property value="id"/>)</label></p></s:iterator>
  <p><label>conditions (JSON, field id: value) <input name="conditions" size="60"/></label>
  <label><input type="checkbox" name="myself" value="1"/> only mine</label>
  page <input name="page" value="1" size="3"/> size <input name="pageSize" value="10" size="3"/>
  <input type="submit" value="show records"/></p>
</form>
<form method="post" action="${pageContext.request.contextPath}/search.action">
  <input type="hidden" name="m" value="checkc"/>
  <p><label>check an advanced filter (JSON {"data":[{"fieldId","op","val"}],"filter":"1 AND 2"}) <input name="conditions" size="60"/></label>
  <input type="submit" value="check"/></p>
</form>
</s:else>
</body></html>
