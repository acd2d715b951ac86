/*
 * Integration tests for button privileges, page privilege namespaces, flow-page privileges, data
 * privileges and the message tag. Each test fetches its own page and compares element contents cut
 * out by Pages.part.
 */
package com.valbetor.tags;

import static com.valbetor.tags.Pages.get;
import static com.valbetor.tags.Pages.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** button, page, flow and data privileges, and message */
public class PrivilegeIT {

  @Test
  public void buttonIsDisabledWithoutTheActionPermission() throws Exception {
    String page = get("button.jsp");
    assertEquals("<input type=\"button\" value=\"保存\" onclick=\"save()\" class=\"button\">", part(page, "p", "save"));
    // Without the permission, delete is expected disabled, with two spaces left before class; save
    // has no disabled and keeps its onclick.
    assertEquals("<input type=\"submit\" value=\"删除\" disabled  class=\"button\">", part(page, "p", "delete"));
    assertTrue(part(page, "p", "other").contains("disabled"));
  }

  @Test
  public void buttonOfAnInvalidTypeOrWithoutValueFailsThePage() throws Exception {
    assertTrue(get("errors.jsp?case=type", 500).contains("JspTagException: invalid null or empty &apos;type&apos;"));
    assertTrue(get("errors.jsp?case=value", 500).contains("JspTagException: invalid null or empty &apos;value&apos;"));
    // A missing type or value gives the null-or-empty message, while a radio's null value gives
    // one without "or empty".
    assertTrue(get("errors.jsp?case=radio", 500).contains("JspTagException: invalid null &apos;value&apos;"));
  }

  @Test
  public void privNamespaceShowsEachInputAsItsPrivilegeSays() throws Exception {
    String page = get("priv.jsp?ns=custPage");
    // Under ns=custPage the five numbered text inputs show the five outcomes in order: an input, a
    // read-only span with the name, a span plus a hidden input, a hidden input alone, and nothing.
    assertEquals("<input type=\"text\" name=\"name1\" class=\"inputtext\" value=\"甲\" />", part(page, "div", "text1"));
    assertEquals("<span  name=\"name2\"  >乙</span>\n", part(page, "div", "text2"));
    assertEquals("<span  >丙 </span>\n<input type=\"hidden\"  name=\"name3\"   value=\"丙\" />", part(page, "div", "text3"));
    assertEquals("<input type=\"hidden\"   name=\"name4\"   value=\"丁\" />", part(page, "div", "text4"));
    assertEquals("", part(page, "div", "text5"));
    // The selects follow the same five cases. Their spans show the option label, while the hidden
    // inputs carry the value F.
    assertTrue(part(page, "div", "select1").contains("<option value=\"M\" selected=\"selected\">男</option>"));
    assertEquals("<span  name=\"sex2\"  >女</span>\n", part(page, "div", "select2"));
    assertEquals("<span  >女 </span>\n<input type=\"hidden\"  name=\"sex3\"   value=\"F\" />", part(page, "div", "select3"));
    assertEquals("<input type=\"hidden\"   name=\"sex4\"   value=\"F\" />", part(page, "div", "select4"));
    assertEquals("", part(page, "div", "select5"));
    // All four grouped inputs come out as read-only spans.
    assertEquals("<span  name=\"st1\"  >冻结</span>\n|<span  name=\"st2\"  >冻结</span>\n|<span  name=\"st3\"  >冻结</span>\n"
        + "|<span  name=\"st4\"  >冻结</span>\n", part(page, "div", "groups"));
    // The button renders nothing under this namespace.
    assertEquals("", part(page, "div", "button"));
  }

  @Test
  public void withoutANamespaceEveryInputIsNormal() throws Exception {
    String page = get("priv.jsp");
    // Without ns, the fifth text and select, which print nothing under custPage, render as normal
    // inputs.
    assertEquals("<input type=\"text\" name=\"name5\" class=\"inputtext\" value=\"戊\" />", part(page, "div", "text5"));
    assertTrue(part(page, "div", "select5").startsWith("<select name=\"sex5\""));
  }

  @Test
  public void flowPrivNamespaceLoadsTheFlowPagePrivileges() throws Exception {
    String page = get("flowpriv.jsp");
    // amount is read-only, rate is not shown at all, and term stays editable.
    assertEquals("<span  name=\"amount\"  >5000</span>\n", part(page, "div", "amount"));
    assertEquals("", part(page, "div", "rate"));
    assertEquals("<input type=\"text\" name=\"term\" class=\"inputtext\" value=\"12\" />", part(page, "div", "term"));
  }

  @Test
  public void flowPrivNamespaceWithEveryKeyEmptyFailsThePage() throws Exception {
    // Only the stack trace on the error page is checked, which must pass through
    // FlowPrivNamespace.doStartTag.
    assertTrue(get("errors.jsp?case=flow", 500).contains("at com.valbetor.tags.input.FlowPrivNamespace.doStartTag"));
  }

  @Test
  public void privHideSkipsTheBodyNotShown() throws Exception {
    // Of the blocks on the page, only the shown one reaches the div.
    assertEquals("[shown block]", part(get("priv.jsp?ns=custPage"), "div", "blocks"));
  }

  @Test
  public void dataprivShowsOnlyTheRecordsTheUserMayActOn() throws Exception {
    String page = get("datapriv.jsp");
    // Only editing order 1 is allowed. The same action on another order, another action on order 1
    // and another resource type are all left out.
    assertTrue(page.contains("<li>edit order 1</li>"));
    assertFalse(page.contains("edit order 3"));
    assertFalse(page.contains("delete order 1"));
    assertFalse(page.contains("view customer 1"));
  }

  @Test
  public void messageInTheRequestedLanguageElseDefaultElseCode() throws Exception {
    // lang picks the language. On zh_CN the page expects the translation, then the tag's default,
    // then the bare code.
    assertEquals("Welcome", part(get("message.jsp?lang=en"), "p", "welcome"));
    String page = get("message.jsp?lang=zh_CN");
    assertEquals("欢迎", part(page, "p", "welcome"));
    assertEquals("再见", part(page, "p", "withDefault"));
    assertEquals("farewell", part(page, "p", "codeOnly"));
  }
}
