<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<% String c = request.getParameter("case"); %>
<html><head><title>Mistakes the tags check</title></head><body>
<h1>Mistakes the tags check</h1>
<p>Each of these fails the page with the tag's message:
<a href="errors.jsp?case=name">an input with an empty name</a>, <a href="errors.jsp?case=type">a button of an invalid type</a>,
<a href="errors.jsp?case=value">a button with no value</a>, <a href="errors.jsp?case=radio">a radio with no value</a>,
<a href="errors.jsp?case=flow">flowPrivNamespace with every key empty</a>.</p>
<% if ("name".equals(c)) { %><p5:text name=""/><% } %>
<% if ("type".equals(c)) { %><p5:button value="OK" type="image"/><% } %>
<% if ("value".equals(c)) { %><p5:button value=""/><% } %>
<% if ("radio".equals(c)) { %><p5:radio name="sex"/><% } %>
<% if ("flow".equals(c)) { %><p5:flowPrivNamespace namespace="loanPage" proccd="" acctdt=""/><% } %>
</body></html>
