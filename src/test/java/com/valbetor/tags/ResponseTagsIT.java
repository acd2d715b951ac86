/*
 * Integration tests over one fetch of response.jsp, where setResult stores the package that the
 * other response tags then read. Each test checks one element's inner text.
 */
package com.valbetor.tags;

import static com.valbetor.tags.Pages.get;
import static com.valbetor.tags.Pages.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** setResult, value, with, xmlSelect, write, pager and showResponseMsg on response.jsp */
public class ResponseTagsIT {
  private static String page;

  @BeforeClass
  public static void fetch() throws Exception {
    page = get("response.jsp");
  }

  @Test
  public void setResultHoldsThePackageTheOtherTagsRead() {
    // The ampersand comes back as &amp;, so value escapes what it prints.
    assertTrue(part(page, "p", "value"), part(page, "p", "value").startsWith("custName=[张三 &amp; 李四]"));
  }

  @Test
  public void valueFormatsMoneyAndDatesAndMapsThroughRs() {
    String value = part(page, "p", "value");
    assertTrue(value, value.contains("amount=[1,234.50]"));
    assertTrue(value, value.contains("openDate=[2024年03月05日]"));
    assertTrue(value, value.contains("status=[有效]"));
    assertTrue(value, value.contains("type=[old]"));
    assertTrue(value, value.contains("refund=[-20.00]"));
  }

  @Test
  public void withNarrowsTheContext() {
    assertEquals("id=[2] status=[C]", part(page, "p", "with"));
  }

  @Test
  public void xmlSelectMarksTheMatchedOptions() {
    // Every option whose value matches gets selected="true": A and C are marked, D is not.
    assertEquals("<select name=\"st\"><option value=\"A\" selected=\"true\">有效</option>"
        + "<option value=\"C\" selected=\"true\">注销</option><option value=\"D\">冻结</option></select>",
        part(page, "p", "xmlSelect"));
    assertEquals("<form><select name=\"status\"><option value=\"A\" selected=\"true\">A</option><option value=\"C\">注销"
        + "</option></select></form>", part(page, "div", "xmlSelectInForm"));
  }

  @Test
  public void writePrintsTheFirstRecordTheValueOrTheRequestRecord() {
    String write = part(page, "p", "write");
    assertTrue(write, write.startsWith("first id=[1] literal=[literal]"));
    assertTrue(write, write.contains("acct=[6222001] acct=[6222002]"));
  }

  @Test
  public void pagerShowsCountAndPages() {
    String pager = part(page, "p", "pager");
    // The count and the page numbers sit inside green font tags. part still reaches them because
    // it stops only at the closing p.
    assertTrue(pager, pager.startsWith("共<font color='#008000'>3</font>条记录，第<font color='#008000'> 1/2</font>页"));
    assertTrue(pager, pager.contains("name=\"PageNo\" value=\"1\""));
  }

  @Test
  public void showResponseMsgListsErrorsInRedThenHints() throws Exception {
    assertEquals("<ul>\n<li style=\"color:red;\">余额不足</li>\n<li>保存成功</li>\n</ul>\n", part(page, "div", "msgs"));
    // Before setResult the message list prints empty, and inputs.jsp is expected to show an empty
    // list too.
    assertEquals("before setResult: []", part(page, "p", "before"));
    assertEquals("[]", part(get("inputs.jsp"), "div", "noMsgs"));
  }
}
