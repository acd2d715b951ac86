<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.opensymphony.com/sitemesh/decorator" prefix="decorator" %>
<html><head><title>[<decorator:title/>]</title></head>
<body><div id="decorator">decorated by main.jsp</div><decorator:body/></body></html>
