<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Undeclared request encoding</title></head><body><p id="body">请求未声明编码的页面</p></body></html>
