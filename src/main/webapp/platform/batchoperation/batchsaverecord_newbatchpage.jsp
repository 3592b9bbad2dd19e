<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>new records</title></head><body>
<%@ include file="/common/messages.jsp"%>
<s:if test="suc != null">saved: <s:property value="suc"/></s:if>
<form method="post" action="${pageContext.request.contextPath}/batchsaverecord.action" onsubmit="var rows=[];document.querySelectorAll('#fltb tr.dataRow').forEach(function(tr){if(tr.id=='tr_replace_tem')return;var r={};tr.querySelectorAll('input[name$=_input]').forEach(function(i){r[i.name.replace(/_[^_]+_input$/,'')]=i.value;});rows.push(r);});this.jsonstr.value=JSON.stringify(rows);">
<input type="hidden" name="objid" value="<s:property value="objid"/>"/>
<input type="hidden" name="def_typeId" value="<s:property value="def_typeId"/>"/>
<input type="hidden" name="rlfname" value="<s:property value="rlfname"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<input type="hidden" name="jsonstr" value=""/>
<s:property value="tableStrValue" escapeHtml="false"/>
<input type="submit" value="save"/>
</form>
</body></html>
