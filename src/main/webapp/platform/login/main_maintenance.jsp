<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>maintenance</title></head><body>
<h1>maintenance</h1>
<table>
  <tr><th>type</th><td><s:property value="maintenance.maintenanceType"/></td></tr>
  <tr><th>from</th><td><s:date name="maintenance.maintenanceStartDate" format="yyyy-MM-dd HH:mm"/></td></tr>
  <tr><th>to</th><td><s:date name="maintenance.maintenanceEndDate" format="yyyy-MM-dd HH:mm"/></td></tr>
  <tr><th>notice</th><td><s:property value="maintenance.maintenanceContext"/></td></tr>
</table>
<p><a href="${pageContext.request.contextPath}/index.jsp">login</a></p>
</body></html>
