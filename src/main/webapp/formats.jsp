<%@ page contentType="text/html; charset=UTF-8" import="com.valbetor.tags.common.Util" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<html><head><title>Formats</title></head><body>
<h1>Util.formatMoney and datepicker patterns</h1>
<p id="money">comm=[<%= Util.formatMoney("1234.5", "Money", "comm") %>] curr=[<%= Util.formatMoney("1234.5", "Money", "curr") %>]
 big=[<%= Util.formatMoney("1005", "Money", "big") %>] [<%= Util.formatMoney("1234.56", "Money", "big") %>]
 pattern=[<%= Util.formatMoney("1234.5", "Money", "0.000") %>] none=[<%= Util.formatMoney("12a", "Money", "comm") %>]</p>
<p5:setResult><Package><Response><Data><day1>2024-03-05 08:30:00</day1><day2>2024-03-05 08:30:00</day2><day3>2024-03-05 08:30:00</day3></Data></Response></Package></p5:setResult>
<div id="dp1"><p5:datepicker name="day1" pattern="%Y%m%d"/></div>
<div id="dp2"><p5:datepicker name="day2" pattern="%Y-%m-%d %H:%M:%S"/></div>
<div id="dp3"><p5:datepicker name="day3"/></div>
</body></html>
