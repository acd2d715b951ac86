/*
 * Integration tests for select and selres on select.jsp and the dictionary tags on groups.jsp,
 * both fetched once before the tests. The request parameters decide which options come out
 * selected or checked.
 */
package com.valbetor.tags;

import static com.valbetor.tags.Pages.get;
import static com.valbetor.tags.Pages.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** select and selres on select.jsp; the dictionary tags on groups.jsp */
public class SelectTagsIT {
  private static String selects;
  private static String groups;

  @BeforeClass
  public static void fetch() throws Exception {
    selects = get("select.jsp?level=2&fav=A&fav=C");
    groups = get("groups.jsp?fruit=A&fruit=D");
  }

  @Test
  public void selectFromListsDictionaryAndBackend() {
    assertTrue(part(selects, "div", "lists").contains("<select name=\"level\" class=\"inputselect\"  displayname=\"级别\" >"
        + "<option value=\"1\">一级</option><option value=\"2\" selected=\"selected\">二级</option>"
        + "<option value=\"3\">三级</option></select>"));
    // The dictionary select starts with an empty-valued placeholder. C is selected although the
    // request sends no status.
    assertEquals("<select name=\"status\" class=\"inputselect\" ><option value=\"\">--请选择--</option>"
        + "<option value=\"A\">有效</option><option value=\"C\" selected=\"selected\">注销</option></select>",
        part(selects, "div", "dictionary"));
    // Neither backend option is expected selected.
    assertEquals("<select name=\"branch\" class=\"inputselect\" ><option value=\"0101\">东城支行</option>"
        + "<option value=\"0102\">西城支行</option></select>", part(selects, "div", "backend"));
    // title2 must not hold an option whose value is a percent sign.
    assertFalse(part(selects, "div", "title2"), part(selects, "div", "title2").contains("value=\"%\""));
  }

  @Test
  public void selectMultipleAndSelectOne() {
    String multiple = part(selects, "div", "multiple");
    // Both fav values, A and C, select their options.
    assertTrue(multiple, multiple.contains("multiple=\"multiple\" ><option value=\"A\" selected=\"selected\">苹果</option>"
        + "<option value=\"B\">香蕉</option><option value=\"C\" selected=\"selected\">橙子</option>"));
    // The selectOne label is expected as the bracketed value before the text.
    assertTrue(part(selects, "div", "selectOne").contains("<option value=\"CNY\" selected=\"selected\">[CNY]人民币</option>"));
  }

  @Test
  public void selresListsThePrivilegeResourcesOfItsType() {
    // selres writes its own attributes in single quotes.
    assertEquals("<select name='menu' class='inputselect'><option value=\"order\">订单管理</option>"
        + "<option value=\"report\" selected=\"selected\">报表查询</option></select>", part(selects, "div", "selres"));
  }

  @Test
  public void scheckboxLaysTheDictionaryOutInRows() {
    // scheckbox puts two borderless cells per table row. A, from the fruit parameters, is checked.
    assertTrue(groups.contains("<tr style=\"border:0px;\"><td style=\"border:0px;\"><label><input type=\"checkbox\" "
        + "name=\"fruit\" value=\"A\" checked=\"checked\"/>苹果</label></td><td style=\"border:0px;\"><label>"
        + "<input type=\"checkbox\" name=\"fruit\" value=\"B\"/>香蕉</label></td></tr><tr style=\"border:0px;\">"
        + "<td style=\"border:0px;\"><label><input type=\"checkbox\" name=\"fruit\" value=\"C\"/>橙子</label></td>"));
  }

  @Test
  public void sradioChecksTheDefault() {
    // C is checked even though the request sends no pick parameter.
    assertTrue(groups.contains("<td style=\"border:0px;\"><label><input type=\"radio\" name=\"pick\" value=\"B\"/>香蕉"
        + "</label></td></tr><tr style=\"border:0px;\"><td style=\"border:0px;\"><label><input type=\"radio\" "
        + "name=\"pick\" value=\"C\" checked=\"checked\"/>橙子</label></td>"));
    // sradioRows uses another dictionary, in which D is labelled 冻结.
    assertTrue(part(groups, "div", "sradioRows"), part(groups, "div", "sradioRows").contains("value=\"D\"/>冻结"));
  }

  @Test
  public void dcheckboxLaysTheDictionaryOutInDivs() {
    // dcheckbox puts the boxes straight in a div without labels, unlike dradio.
    assertTrue(groups.contains("<div style=\"border:0px;\"><input type=\"checkbox\" name=\"fruit\" value=\"A\" "
        + "checked=\"checked\"/>苹果<input type=\"checkbox\" name=\"fruit\" value=\"B\"/>香蕉</div>"));
  }

  @Test
  public void dradioLaysTheDictionaryOutInDivs() {
    assertTrue(groups.contains("<div style=\"border:0px;\"><label><input type=\"radio\" name=\"pick\" value=\"C\" "
        + "checked=\"checked\"/>橙子</label><label><input type=\"radio\" name=\"pick\" value=\"D\"/>葡萄</label></div>"));
    // No radio of the st group is checked.
    assertTrue(groups.contains("<div style=\"border:0px;\"><label><input type=\"radio\" name=\"st\" value=\"C\"/>注销</label>"
        + "<label><input type=\"radio\" name=\"st\" value=\"D\"/>冻结</label></div>"));
  }

  @Test
  public void dictPrintsTheLabel() {
    // dict prints a label; the second expected bracket is empty.
    assertEquals("dict: [女] []", part(groups, "p", "dict"));
  }

  @Test
  public void tranPrintsTheLabelOrTheValue() {
    // tran prints the label, or raw as given where no label is found.
    assertEquals("tran: [男] [raw] [有效]", part(groups, "p", "tran"));
  }
}
