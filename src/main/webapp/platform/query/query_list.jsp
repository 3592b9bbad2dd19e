<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="get" action="${pageContext.request.contextPath}/query.action">
<input type="hidden" name="m" value="list"/><input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<select name="viewId"><s:iterator value="viewList" var="v"><option value="<s:property value="#v.id"/>" <s:if test="#v.id == viewId">selected</s:if>><s:property value="#v.label"/></option></s:iterator></select>
<input type="submit" value="go"/>
</form>
<p><a href="<s:url value="/query.action"><s:param name="m" value="'newpage'"/><s:param name="obj" value="obj"/></s:url>">new</a>
 <a href="<s:url value="/view.action"><s:param name="m" value="'newpage'"/><s:param name="obj" value="obj"/></s:url>">new view</a>
 <a href="<s:url value="/view.action"><s:param name="m" value="'modifypage'"/><s:param name="obj" value="obj"/><s:param name="viewId" value="viewId"/></s:url>">edit view</a>
 <a href="<s:url value="/query.action"><s:param name="m" value="'printview'"/><s:param name="obj" value="obj"/><s:param name="viewId" value="viewId"/></s:url>">printable view</a>
 <a href="<s:url value="/query.action"><s:param name="m" value="'exportview'"/><s:param name="obj" value="obj"/><s:param name="viewId" value="viewId"/></s:url>">export view</a></p>
<table border="1" id="grid"></table>
<script>
var head = <s:property value="headLabel" escapeHtml="false"/>;
var req = new XMLHttpRequest();
req.open("GET", "<s:url value="/query.action" escapeAmp="false"><s:param name="m" value="'listAjax'"/><s:param name="obj" value="obj"/><s:param name="viewId" value="viewId"/></s:url>");
req.onload = function () {
  var t = document.getElementById("grid"), r = JSON.parse(req.responseText), tr = t.insertRow();
  head.forEach(function (h) { tr.insertCell().textContent = h.nameLabel; });
  (r.list || []).forEach(function (row) {
    var tr = t.insertRow();
    head.forEach(function (h, i) {
      var c = tr.insertCell(), v = row[h.schemefieldName + "ccname"] || row[h.schemefieldName] || "";
      if (i == 0) { var a = document.createElement("a"); a.href = "query.action?m=query&id=" + row.id; a.textContent = v; c.appendChild(a); } else c.textContent = v;
    });
  });
};
req.send();
</script>
</body></html>
