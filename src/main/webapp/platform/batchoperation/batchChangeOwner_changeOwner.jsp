<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>change owner</title></head><body>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/batchtransferbyids.action">
<input type="hidden" name="oid" value="<s:property value="oid"/>"/>
<input type="hidden" name="ids" value="<s:property value="ids"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
records: <s:property value="zydata"/><br/>
new owner id <input type="text" name="ownId"/><br/>
<label><input type="checkbox" name="moveopenopp" value="true"/> open opportunities</label>
<label><input type="checkbox" name="movecloseopp" value="true"/> closed opportunities</label>
<label><input type="checkbox" name="sendemail" value="true"/> send mail</label><br/>
<s:iterator value="relatedlist" var="r"><label><input type="checkbox" name="relatedids" value="<s:property value="#r['id']"/>"/> <s:property value="#r['label']"/></label><br/></s:iterator>
<input type="submit" value="save"/>
</form>
</body></html>
