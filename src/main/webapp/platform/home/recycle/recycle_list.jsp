<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>recycle bin</title></head><body>
<%@ include file="/common/nav.jspf"%>
<h1>recycle bin</h1>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/recycle.action">
  <input type="hidden" name="m" value="list"/>
  <select name="del_scope"><option value="1">my deleted records</option><option value="2" <s:if test="del_scope == '2'">selected</s:if>>all deleted records</option></select>
  <input name="recycleSearch" value="<s:property value="recycleSearch"/>"/> <input type="submit" value="search"/>
</form>
<form method="post" action="${pageContext.request.contextPath}/recycle.action">
  <input type="hidden" name="del_scope" value="<s:property value="del_scope"/>"/>
  <table border="1"><tr><th></th><th>name</th><th>type</th><th>deleted by</th><th>deleted on</th></tr>
  <s:iterator value="objlist">
    <tr><td><input type="checkbox" name="ids" value="<s:property value="id"/>"/></td><td><s:property value="recordName"/></td>
    <td><s:property value="objLabel"/></td><td><s:property value="username"/></td><td><s:date name="deletionDate" format="yyyy-MM-dd HH:mm"/></td></tr>
  </s:iterator>
  </table>
  <p><button name="m" value="undelete">restore</button>
  <button name="m" value="clearMineRecycle">empty my recycle bin</button>
  <button name="m" value="clearOrgRecycle">empty the organisation's recycle bin</button></p>
</form>
</body></html>
