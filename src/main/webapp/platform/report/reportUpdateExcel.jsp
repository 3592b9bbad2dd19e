<%@ page contentType="application/vnd.ms-excel;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%><% response.setHeader("Content-Disposition", "attachment;filename=report.xls"); %>
<html><head><meta http-equiv="Content-Type" content="text/html;charset=UTF-8"/></head><body>
<p><s:property value="orgName"/> <s:property value="excelOwner"/> <s:property value="todaytime"/></p>
<s:property value="reportList" escapeHtml="false"/>
</body></html>
