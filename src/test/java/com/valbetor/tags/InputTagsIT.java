/*
 * Integration tests for the input tags and the form tag. Most read inputs.jsp, which is fetched
 * once before the tests; formats.jsp and errors.jsp are fetched where a test needs them.
 */
package com.valbetor.tags;

import static com.valbetor.tags.Pages.get;
import static com.valbetor.tags.Pages.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** The input tags and the form on inputs.jsp, formats on formats.jsp */
public class InputTagsIT {
  private static String page;

  @BeforeClass
  public static void fetch() throws Exception {
    // The page is shared by every test in the class, so these parameters shape all of them.
    // agree=Y is what checks the agree box.
    page = get("inputs.jsp?phone=111&phone=222&agree=Y");
  }

  @Test
  public void textTakesItsValueFromThePackage() {
    assertTrue(page.contains("package: <input type=\"text\" name=\"custName\" class=\"inputtext\" value=\"张三\" />"));
  }

  @Test
  public void valuesComeFromPackageThenBeanThenParameterThenDefault() {
    String order = part(page, "div", "order");
    assertTrue(order, order.contains("name=\"email\" class=\"inputtext\" value=\"lisi@example.com\""));
    assertTrue(page, page.contains("name=\"orderNo\" class=\"inputtext\" value=\"NO-7\""));
    // phone is sent twice, and the later value, 222, is the one expected.
    assertTrue(order, order.contains("name=\"phone\" class=\"inputtext\" value=\"222\""));
    assertTrue(order, order.contains("name=\"memo\" class=\"inputtext\" value=\"none\""));
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    // The expected default is today in yyyy-MM-dd, computed when the test runs.
    assertTrue(order, order.contains("name=\"day\" class=\"inputtext\" value=\"" + today + "\""));
  }

  @Test
  public void dspWrapsTheInputWithItsLabelAndTheRequiredMark() {
    // part looks for a tr whose id is td. The label cell ends in a full-width colon, and the input
    // keeps its displayname attribute.
    assertEquals("<td class='form-label'>城市：</td>\n<td class='form-value'>\n"
        + "<input type=\"text\" name=\"city\" displayname=\"城市\" class=\"inputtext\" value=\"北京\" />\n</td>\n",
        part(page, "tr", "td"));
    // req="1" puts the red asterisk before the label. No source gives zip a value, so value is
    // empty.
    assertTrue(part(page, "div", "sp").startsWith("<span class='inputfield'><span class='inputname'>"
        + "<font color='red'>*</font>邮编：</span>\n<span class='inputvalue'>\n<input type=\"text\" size=\"6\" "
        + "name=\"zip\" req=\"1\" displayname=\"邮编\" class=\"inputtext\" value=\"\" />\n</span>"));
  }

  @Test
  public void textareaEscapesItsValue() {
    // The remark's angle brackets must come out as entities inside the textarea.
    assertTrue(page.contains("<textarea cols=\"20\" rows=\"3\" name=\"remark\" displayname=\"备注\" class=\"inputarea\" >"
        + "a &lt;b&gt; remark</textarea>"));
  }

  @Test
  public void passwordTakesItsDefault() {
    assertEquals("<input type=\"password\" name=\"pwd\" value=\"secret\" />", part(page, "div", "password"));
  }

  @Test
  public void hiddenEvaluatesItsValue() {
    assertEquals("<input type=\"hidden\" name=\"token\" value=\"t-42\" />", part(page, "div", "hidden"));
  }

  @Test
  public void checkboxIsCheckedByRecordBeanOrParameter() {
    String boxes = part(page, "div", "checkbox");
    // A checked box carries checked="checked" before its closing />. An unchecked one ends right
    // after its class.
    assertTrue(boxes, boxes.contains("value=\"A\" name=\"status\" class=\"inputcheckbox\" checked=\"checked\""));
    assertTrue(boxes, boxes.contains("value=\"D\" name=\"status\" class=\"inputcheckbox\" />"));
    assertTrue(boxes, boxes.contains("value=\"swim\" name=\"hobby\" class=\"inputcheckbox\" checked=\"checked\""));
    assertTrue(boxes, boxes.contains("value=\"golf\" name=\"hobby\" class=\"inputcheckbox\" />"));
    assertTrue(boxes, boxes.contains("value=\"Y\" name=\"agree\" class=\"inputcheckbox\" checked=\"checked\""));
  }

  @Test
  public void radioOfTheFormBeanValueIsChecked() {
    assertEquals("<input type=\"radio\" value=\"M\" name=\"sex\" class=\"inputradio\" />"
        + "<input type=\"radio\" value=\"F\" name=\"sex\" class=\"inputradio\" checked=\"checked\" />",
        part(page, "div", "radio"));
  }

  @Test
  public void dateFormatsItsValueAndShowsTheButton() {
    String date = part(page, "div", "date");
    // The date is expected slash-separated, followed by the choose-button anchor.
    assertTrue(date, date.contains("value=\"2024/03/05\" />"));
    assertTrue(date, date.endsWith("<a class=\"inputDateButton\" href=\"#\">选择</a>"));
  }

  @Test
  public void datepickerFormatsByPatternAndAddsTheCalendar() throws Exception {
    // The ids join dp_date_, the field name and a suffix: _d for the text input and _c for the
    // calendar. The calendar's inputField points back to the _d id.
    assertTrue(page.contains("<input type=\"text\"  id='dp_date_birth_d' name=\"birth\" value=\"19900102\" />"));
    assertTrue(page.contains("id=\"dp_date_birth_c\""));
    assertTrue(page.contains("inputField     :    \"dp_date_birth_d\""));
    String formats = get("formats.jsp");
    assertTrue(formats.contains("name=\"day2\" value=\"2024-03-05 08:30:00\""));
    assertTrue(formats.contains("name=\"day3\" value=\"2024-03-05\""));
    // ifFormat uses strftime-style codes, so %Y-%m-%d stands for year-month-day.
    assertTrue(formats.contains("ifFormat       :    \"%Y-%m-%d\""));
  }

  @Test
  public void formWritesTheFormElement() {
    // Form prints attributesText verbatim inside the opening tag, single quotes included.
    assertTrue(page.contains("<form action='inputs.jsp' method='get'>\n<div id=\"order\">"));
    assertTrue(page.contains("</form>"));
  }

  @Test
  public void formatMoneyByPattern() throws Exception {
    String money = part(get("formats.jsp"), "p", "money");
    assertTrue(money, money.startsWith("comm=[1,234.50] curr=["));
    // big writes the amounts in Chinese capital numerals with yuan, jiao and fen units.
    assertTrue(money, money.contains("1,234.50]\n big=[壹仟零伍元整] [壹仟贰佰叁拾肆元伍角陆分]"));
    // pattern applies a three-decimal pattern without grouping. The non-numeric none value is
    // expected as text.
    assertTrue(money, money.contains("pattern=[1234.500] none=[12a]"));
  }

  @Test
  public void anInputWithAnEmptyNameFailsThePage() throws Exception {
    // The server's error page HTML-escapes the message, so the quotes around name arrive as
    // &apos;. get with 500 reads the error stream.
    assertTrue(get("errors.jsp?case=name", 500).contains("JspTagException: invalid null or empty &apos;name&apos;"));
  }
}
