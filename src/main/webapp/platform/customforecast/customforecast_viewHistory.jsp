<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Forecast history</title></head><body>
<h1>Forecast history</h1>
<%@ include file="/common/messages.jsp"%>
<p><s:property value="foreuser.name"/></p>
<s:iterator value="detaillist"><h2>${year}/${period}</h2><table border="1"><tr><th>Submitted</th><th>By</th><th>Quota</th><th>Closed</th><th>Commit</th><th>Best case</th><th>Pipeline</th></tr>
<s:iterator value="list"><tr><td>${createdate}</td><td>${createbyidname}</td><td>${quotas}</td><td>${closed}</td><td>${commitamt}</td><td>${bestcaseamt}</td><td>${pipelineamt}</td></tr></s:iterator></table></s:iterator>
</body></html>
