<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %>
<% request.setCharacterEncoding("GBK"); // BimisHTMLPage measures the page in the request's encoding %>
<html><head><title>GBK page</title></head><body><p id="body">没有装饰的中文页面</p></body></html>
