<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.valbetor.jraf.util.PkgUtil" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<% request.setCharacterEncoding("UTF-8"); // the encoding doPost decodes params in
   String action = request.getParameter("action") == null ? "queryOrders" : request.getParameter("action"); %>
<html><head><title>Backend call</title></head><body>
<h1>doPost</h1>
<p>Orders of status A; <a href="dopost.jsp?action=nope">an action the backend does not know</a>.</p>
<p5:doPost sysName="demo" oprId="orderActor" action="<%= action %>" params="status=A" var="orders"/>
<%
  PkgUtil orders = (PkgUtil) pageContext.getAttribute("orders");
  out.print("<p id=\"result\">Result=" + orders.getPkg().getRootElement().getChild("Head").getChildText("Result")
      + " records=" + orders.getRspRecordCount() + "</p><ul>");
  for (Iterator it = orders.getRspRcdDataMaps().iterator(); it.hasNext();) {
    out.print("<li>" + it.next() + "</li>");
  }
  for (Iterator it = orders.getErrorMsg().iterator(); it.hasNext();) {
    out.print("<li class=\"error\">" + it.next() + "</li>");
  }
%></ul>
<%
  Map criteria = new HashMap();
  criteria.put("status", Arrays.asList(new String[] { "C" }));
  pageContext.setAttribute("criteria", criteria);
%>
<p5:doPost sysName="demo" oprId="orderActor" action="queryOrders" paramsMap="${criteria}" var="cancelled"/>
<p id="paramsMap">cancelled: <%= ((PkgUtil) pageContext.getAttribute("cancelled")).getRspRcdDataMaps() %></p>
</body></html>
