<html><head><title>Print template</title></head><body>
<p id="template">print template for <%= request.getAttribute("template") %></p>
</body></html>
