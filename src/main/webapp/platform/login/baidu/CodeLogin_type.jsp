<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>choose a product</title></head><body>
<h1>choose a product</h1>
<form method="post" action="${pageContext.request.contextPath}/newbdUser.action">
  <s:iterator value="productlist" status="st">
    <p><label><input type="radio" name="ptype" value="<s:property value="productType"/>" <s:if test="#st.first">checked</s:if>/> <s:property value="productName"/> (<s:property value="productType"/>)</label></p>
  </s:iterator>
  <p><input type="submit" value="start"/></p>
</form>
</body></html>
