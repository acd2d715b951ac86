<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Decorated page</title></head><body><p id="body">the page's own body</p></body></html>
