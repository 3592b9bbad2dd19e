<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/query.action">
<input type="hidden" name="m" value="saveErrorBatchPage"/>
<input type="hidden" name="id" value="<s:property value="id"/>"/>
<input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<input type="hidden" name="jsonlist" value="<s:property value="jsonlist"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<s:property value="div_table" escapeHtml="false"/>
<textarea name="jsonMasterlist" rows="4" cols="80"><s:property value="jsonMasterlist"/></textarea>
<input type="submit" value="save"/>
</form>
</body></html>
