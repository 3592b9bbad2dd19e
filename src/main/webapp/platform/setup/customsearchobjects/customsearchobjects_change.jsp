<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>search objects</title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1>objects my search covers</h1>
<s:if test="stu == 'OK'"><p>saved</p></s:if>
<table border="1"><tr><th>searched</th><th>not searched</th></tr>
<tr><td valign="top"><s:iterator value="selectedObjList"><s:property value="tlabel"/> <s:if test="id != ''">(<s:property value="id"/>)</s:if><br/></s:iterator></td>
<td valign="top"><s:iterator value="unselectedObjList"><s:property value="tlabel"/> (<s:property value="id"/>)<br/></s:iterator></td></tr></table>
<form method="post" action="${pageContext.request.contextPath}/saveobjs.action">
  <p><label>object ids to search, separated by commas:<br/>
  <input name="objids" size="80" value="<s:iterator value="selectedObjList" status="st"><s:if test="!#st.first && id != ''">,</s:if><s:property value="id"/></s:iterator>"/></label></p>
  <p><input type="submit" value="save"/></p>
</form>
</body></html>
