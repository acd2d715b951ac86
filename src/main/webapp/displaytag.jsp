<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<%
  List rows = new ArrayList();
  Map row = new HashMap();
  row.put("amount", new Double(1234.5));
  row.put("day", new GregorianCalendar(2024, Calendar.MARCH, 5).getTime());
  rows.add(row);
  row = new HashMap();
  row.put("amount", "98765.432");
  row.put("day", "2023-12-31 23:59:59");
  rows.add(row);
  request.setAttribute("rows", rows);
%>
<html><head><title>displaytag decorators</title></head><body>
<h1>MoneyCommaWrapper and ShortDateWrapper</h1>
<display:table name="rows">
  <display:column property="amount" title="amount" decorator="com.valbetor.tags.decorator.MoneyCommaWrapper"/>
  <display:column property="day" title="day" decorator="com.valbetor.tags.decorator.ShortDateWrapper"/>
</display:table>
</body></html>
