<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<html><head><title>Dictionary tags</title></head><body>
<h1>scheckbox, sradio, dcheckbox, dradio, dict, tran</h1>
<p>Try <a href="groups.jsp?fruit=A&amp;fruit=D">groups.jsp?fruit=A&amp;fruit=D</a>.</p>
<div id="scheckbox"><p5:scheckbox name="fruit" type="CODE" key="FRUIT" rowNum="2" default="B"/></div>
<div id="sradio"><p5:sradio name="pick" type="CODE" key="FRUIT" rowNum="2" default="C"/></div>
<div id="dcheckbox"><p5:dcheckbox name="fruit" type="CODE" key="FRUIT" rowNum="2" default="B"/></div>
<div id="dradio"><p5:dradio name="pick" type="CODE" key="FRUIT" rowNum="2" default="C"/></div>
<div id="sradioRows"><p5:sradio name="st" type="CODE" key="STATUS" rowNum="2"/></div>
<div id="dradioRows"><p5:dradio name="st" type="CODE" key="STATUS" rowNum="2"/></div>
<p id="dict">dict: [<p5:dict name="sex" type="CODE" key="SEX" value="F"/>] [<p5:dict name="sex" type="CODE" key="SEX"/>]</p>
<p id="tran">tran: [<p5:tran type="CODE" key="SEX" value="M"/>] [<p5:tran value="raw"/>] [<p5:tran type="CODE" key="STATUS" value="A"/>]</p>
</body></html>
