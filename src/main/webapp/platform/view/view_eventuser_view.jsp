<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title><s:property value="tablabel"/></title></head><body>
<h1><s:property value="tablabel"/></h1>
<%@ include file="/common/messages.jsp"%>
<s:fielderror/>
<form method="post" action="${pageContext.request.contextPath}/view.action">
<input type="hidden" name="m" value="save"/>
<input type="hidden" name="obj" value="<s:property value="obj"/>"/>
<input type="hidden" name="viewId" value="<s:property value="view.id"/>"/>
<input type="hidden" name="view.id" value="<s:property value="view.id"/>"/>
<input type="hidden" name="isforecast" value="<s:property value="isforecast"/>"/>
<input type="hidden" name="iseventuser" value="<s:property value="iseventuser"/>"/>
<input type="hidden" name="rtnURL" value="<s:property value="rtnURL"/>"/>
<input type="hidden" name="selectedItems" value="<s:property value="hasSelected"/>"/>
<table border="1">
<tr><th>label</th><td><input type="text" name="view.label" value="<s:property value="view.label"/>"/></td></tr>
<tr><th>name</th><td><input type="text" name="view.name" value="<s:property value="view.name"/>"/></td></tr>
<tr><th>records</th><td><select name="fscope"><option value="0" <s:if test="fscope == '0'">selected</s:if>>all</option><option value="1" <s:if test="fscope == '1'">selected</s:if>>mine</option></select></td></tr>
<tr><th>shared with</th><td><select name="fshare"><option value="fshareall">everyone</option><option value="fshareself" <s:if test="view.accesstype == 'fshareself'">selected</s:if>>only me</option><option value="fsharegroups" <s:if test="view.accesstype == 'fsharegroups'">selected</s:if>>groups</option></select>
 groups <input type="text" name="groupIds" value="<s:property value="groupIds"/>"/></td></tr>
<tr><th>add to workbench</th><td><select name="view.addToWorkbanch"><option value="0">no</option><option value="1" <s:if test="view.addToWorkbanch == '1'">selected</s:if>>yes</option></select></td></tr>
<tr><th>conditions (JSON)</th><td><textarea name="conditionVals" rows="3" cols="60">{"data":[<s:iterator value="conditions" var="c" status="st"><s:if test="!#st.first">,</s:if>{"fieldId":"<s:property value="#c['fieldId']"/>","op":"<s:property value="#c['operator']"/>","val":"<s:property value="#c['value']"/>"}</s:iterator>],"filter":"<s:property value="bool_filter"/>"}</textarea>
<s:property value="condErrMsg"/></td></tr>
<tr><th>columns</th><td>
<s:iterator value="selectedFieldList" var="f"><label><input type="checkbox" name="selectedFields" value="<s:property value="#f['fieldId']"/>" checked/> <s:property value="#f['labelName']"/></label><br/></s:iterator>
<s:iterator value="fieldList" var="f"><label><input type="checkbox" name="selectedFields" value="<s:property value="#f['id']"/>"/> <s:property value="#f['labelName']"/></label><br/></s:iterator>
</td></tr>
</table>
<button type="submit" name="savetype" value="save">save</button>
<button type="submit" name="savetype" value="saveas">save as new</button>
</form>
<s:if test="view.id != null"><p><a href="<s:url value="/view.action"><s:param name="m" value="'delete'"/><s:param name="obj" value="obj"/><s:param name="viewId" value="view.id"/><s:param name="rtnURL" value="rtnURL"/></s:url>">delete view</a></p></s:if>
</body></html>
