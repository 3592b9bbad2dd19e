<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<%@ include file="/common/messages.jsp"%>
<h1><s:property value="tabname"/></h1>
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
