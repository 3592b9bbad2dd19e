<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>Thank you</title></head><body>
<h1>Thank you, your data were received.</h1>
</body></html>
