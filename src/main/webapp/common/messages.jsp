<%@ page pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<s:actionmessage/><s:actionerror/>
<s:if test="returnMessage != null"><p><s:property value="returnMessage"/></p></s:if>
<s:if test="#request.returnMessage != null"><p><s:property value="#request.returnMessage"/></p></s:if>
<s:if test="errorMsg != null"><p><s:property value="errorMsg"/></p></s:if>
