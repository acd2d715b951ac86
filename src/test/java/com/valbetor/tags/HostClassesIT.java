/*
 * Integration tests that request pages of the running example app and check the markup from the
 * classes other hosts call: ajax links, backend posts, the template servlet, page decoration and
 * encoding, displaytag decorators, the DOM tree DAO and value reading. Each test fetches its own
 * pages, so no state passes between tests.
 */
package com.valbetor.tags;

import static com.valbetor.tags.Pages.get;
import static com.valbetor.tags.Pages.open;
import static com.valbetor.tags.Pages.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.HttpURLConnection;

import org.junit.Test;

/** ajaxLink, doPost and the classes other hosts call */
public class HostClassesIT {

  @Test
  public void ajaxLinkRewritesTheLinks() throws Exception {
    // Each link becomes an ajaxLoadPage call that takes the target element first and carries it
    // again as an added _ajax_targetElement parameter. An existing query such as PageNo=2 keeps
    // its place, and the anchor's class stays ahead of href.
    assertEquals("<a href=\"javascript:ajaxLoadPage('main', 'response.jsp?_ajax_targetElement=main');\">first</a> | "
        + "<a class=\"next\" href=\"javascript:ajaxLoadPage('main', 'response.jsp?PageNo=2&_ajax_targetElement=main');\">"
        + "next</a>", part(get("ajaxlink.jsp"), "div", "links"));
    // The server decodes %25 to a percent sign, so the target arrives as it%27s. The expected link
    // carries the percent sign encoded again in both places.
    assertEquals("<a href=\"javascript:ajaxLoadPage('it%2527s', 'response.jsp?_ajax_targetElement=it%2527s');\">first</a>",
        part(get("ajaxlink.jsp?_ajax_targetElement=it%2527s"), "div", "paramLinks"));
  }

  @Test
  public void doPostExposesTheBackendsResponse() throws Exception {
    String page = get("dopost.jsp");
    // contains is used here so that the result paragraph and the list after it are checked as one
    // run. Only the status A records are expected in the list.
    assertTrue(page.contains("<p id=\"result\">Result=0 records=2</p><ul><li>{id=1, status=A, amount=100.00}</li>"
        + "<li>{id=3, status=A, amount=75.25}</li></ul>"));
    assertEquals("cancelled: [{id=2, status=C, amount=250.50}]", part(page, "p", "paramsMap"));
  }

  @Test
  public void doPostOfAnUnknownActionGivesAnError() throws Exception {
    assertTrue(get("dopost.jsp?action=nope").contains("<p id=\"result\">Result=-1 records=0</p><ul>"
        + "<li class=\"error\">unknown action demo/orderActor/nope</li></ul>"));
  }

  @Test
  public void templateServletIncludesTheTemplateWithItsName() throws Exception {
    assertEquals("template=/orders/list", part(get("orders/list.tpl"), "p", "template"));
    // A tmpl parameter swaps in another template, but one under /WEB-INF must answer 404 and not
    // be included.
    assertEquals("print template for /orders/list", part(get("orders/list.tpl?tmpl=/print.jsp"), "p", "template"));
    get("orders/list.tpl?tmpl=/WEB-INF/web.xml", 404);
  }

  @Test
  public void sitemeshDecoratesOrSendsThePageWithItsLengthInTheRequestEncoding() throws Exception {
    String decorated = get("sitemesh/decorated.jsp");
    assertTrue(decorated.contains("<title>[Decorated page]</title>"));
    assertTrue(decorated.contains("<div id=\"decorator\">decorated by main.jsp</div><p id=\"body\">the page's own body</p>"));
    // The plain page is read as raw bytes through open, because get would decode it as UTF-8.
    // readFully into a buffer sized by Content-Length fails if fewer bytes arrive.
    HttpURLConnection plain = open("sitemesh/plain.jsp");
    byte[] body = new byte[plain.getContentLength()];
    new DataInputStream(plain.getInputStream()).readFully(body);
    String text = new String(body, "GBK");
    assertTrue(text, text.endsWith("<p id=\"body\">没有装饰的中文页面</p></body></html>\n"));
    assertEquals(text.getBytes("GBK").length, body.length);
    // GBK takes two bytes per Chinese character where UTF-8 takes three. A body shorter than its
    // UTF-8 form therefore shows the page was sent in GBK.
    assertTrue(body.length < text.getBytes("UTF-8").length);
    String undeclared = get("sitemesh/undeclared.jsp");
    assertTrue(undeclared, undeclared.endsWith("<p id=\"body\">请求未声明编码的页面</p></body></html>\n"));
  }

  @Test
  public void displaytagColumnsUseTheDecorators() throws Exception {
    String page = get("displaytag.jsp");
    assertTrue(page.contains("<td>1,234.50</td>\n<td>20240305</td>"));
    assertTrue(page.contains("<td>98,765.43</td>\n<td>20231231</td>"));
  }

  @Test
  public void domTreeDaoReadsRecordsAsDirectoriesAndFieldsAsFiles() throws Exception {
    // Records are expected as directory items and fields as file items, each titled with its path
    // from Package. The last Record has no nested list but is still a directory item.
    assertTrue(get("tree.jsp").contains("<ul id=\"tree\"><li class=\"file\" title=\"Package/Response/Data\">Data<ul>"
        + "<li class=\"file\" title=\"Package/Response/Data/total\">total</li>"
        + "<li class=\"directory\" title=\"Package/Response/Data/Record\">Record<ul>"
        + "<li class=\"file\" title=\"Package/Response/Data/Record/id\">id</li>"
        + "<li class=\"directory\" title=\"Package/Response/Data/Record/Record\">Record<ul>"
        + "<li class=\"file\" title=\"Package/Response/Data/Record/Record/id\">id</li></ul></li></ul></li>"
        + "<li class=\"directory\" title=\"Package/Response/Data/Record\">Record</li></ul></li></ul>"));
  }

  @Test
  public void valueGetterReadsTextAttributeOrDefault() throws Exception {
    String page = get("valuegetter.jsp");
    assertEquals("text=[张三]", part(page, "p", "text"));
    assertEquals("attribute=[old]", part(page, "p", "attribute"));
    assertEquals("default=[无]", part(page, "p", "default"));
  }

  @Test
  public void responseListBuildsAMapPerRecord() throws Exception {
    // Each Record is expected as one map of its fields, in record order.
    assertEquals("records=[{id=1, status=A}, {id=2, status=C}]", part(get("valuegetter.jsp"), "p", "records"));
  }
}
