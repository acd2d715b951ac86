/*
 * Looks up tag permission records for a page and uses them to decide how a JSP custom tag renders.
 * The two loaders get an instance from InstanceFactory and call its "queryPrivData" method by
 * reflection. Each returns a list of maps and logs any failure. The tag helpers read the page
 * namespace and the permission list from page scope, or from request scope when page scope has
 * none. They find the map whose "privId" matches and branch on its "privValue" code from PrivVal.
 * Callers must put both values under PAGE_NAMESPACE and PAGE_PRIV_DATA before the tags run.
 */
package com.valbetor.tags.util;

import com.valbetor.jraf.BimisException;
import com.valbetor.jraf.framework.factory.InstanceFactory;
import com.valbetor.jraf.services.JrafSession;
import com.valbetor.jraf.services.JrafSessionFactory;
import com.valbetor.jraf.util.DatetimeUtil;
import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class PagePrivUtil {
    private static Log log = new Log(PagePrivUtil.class);
    /**
     * Attribute keys, looked up first in page scope and then in request scope.
     */
    public static final String PAGE_PRIV_DATA = "pagePrivData";
    public static final String PAGE_NAMESPACE = "pageNamespace";

    /**
     * Render modes, keyed by the string codes "1" to "5" that records carry under "privValue".
     */
    public enum PrivVal {
        NORMAL("1"), READONLY("2"), SHOW_TXT("3"), HIDE_VAL("4"), NO_SHOW("5");
        private final String value;

        PrivVal(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear search over the constants; an unknown code, or null, throws
         * IllegalArgumentException.
         */
        public static PrivVal getType(String value) {
            for (PrivVal type : PrivVal.values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("未知枚举类型！");
        }
    }

    /**
     * Any failure to get the instance, find the method or invoke it is logged and yields an empty
     * list. A caller therefore cannot tell a failure from a page that has no records.
     */
    public static List<Map<String, Object>> getPagePrivDataList(String pageNamespace) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        try {
            Object obj = InstanceFactory.getInstance("page_priv");
            Method act = obj.getClass().getMethod("queryPrivData", String.class);
            result = (List<Map<String, Object>>) act.invoke(obj, pageNamespace);
        } catch (Exception e) {
            log.logError("查询标签权限错误！", e);
        }
        return result;
    }

    /**
     * 查询流程页面的标签权限数据,acctdt须为yyyy-MM-dd格式
     */
    public static List<Map<String, Object>> getFlowPagePrivDataList(
            String pageNamespace, String systemCode,
            String proccd, String busstp,
            String acctdt, String brchcd, String coln01,
            String coln02, String coln03, String funcPageCode)
            throws BimisException {
        // Throws only when all three groups are empty: the six business-key fields, the pair
        // (systemCode, proccd), and funcPageCode. For example, a call with only funcPageCode="P1"
        // passes this check.
        if (StringUtil.isAllNullOrEmpty(new String[]{busstp, acctdt, brchcd, coln01, coln02, coln03})
                && StringUtil.isAllNullOrEmpty(new String[]{systemCode, proccd}) && StringUtil.isNullOrEmpty(funcPageCode)) {
            throw new BimisException("-1", "流程标签权限参数错误,业务主键、功能页面编码或(子系统编码,流程KEY)不能同时为空！");
        }
        Date acctdtDate = null;
        // An empty acctdt is passed to the query as a null Date. A non-empty one must parse with
        // yyyy-MM-dd, or the call throws.
        if (!StringUtil.isNullOrEmpty(acctdt)) {
            acctdtDate = DatetimeUtil.changeToDate(acctdt, "yyyy-MM-dd");
            if (acctdtDate == null) {
                throw new BimisException("-1", "业务主键数据日期格式错误,必须为yyyy-MM-dd格式！");
            }
        }
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        JrafSession session = null;
        try {
            // The session is passed to the instance as its constructor argument. It is closed in
            // finally, even when the query throws.
            session = JrafSessionFactory.getInstance().openSession();
            Object obj = InstanceFactory.getInstance("flow_page_priv", new Object[]{session});
            // The lookup needs exactly ten parameters, all String except the Date in fifth
            // position. Any other signature fails and returns the empty list.
            Method act = obj.getClass().getMethod("queryPrivData",
                    String.class, String.class, String.class,
                    String.class, Date.class, String.class,
                    String.class, String.class, String.class, String.class);
            result = (List<Map<String, Object>>) act.invoke(obj,
                    pageNamespace, systemCode, proccd, busstp, acctdtDate,
                    brchcd, coln01, coln02, coln03, funcPageCode);
        } catch (Exception e) {
            log.logError("查询标签权限错误！", e);
        } finally {
            if (session != null) {
                session.close();
            }
        }
        return result;
    }

    /**
     * Returns the first map whose "privId" equals privId. A null list or no match returns a new
     * empty map, never null, so callers test isEmpty. privId itself must be non-null.
     */
    public static Map<String, Object> getPrivValue(List<Map<String, Object>> privList, String privId) {
        if (privList == null) {
            return new HashMap<String, Object>();
        }
        for (Map<String, Object> privMap : privList) {
            String tempPrivId = (String) privMap.get("privId");
            if (privId.equals(tempPrivId)) {
                return privMap;
            }
        }
        return new HashMap<String, Object>();
    }

    /**
     * 按标签权限值输出标签,已输出时返回SKIP_BODY,否则返回EVAL_BODY_INCLUDE
     */
    public static int initPrivData(TagPrivInterface tag, PageContext pageContext,
                                   String labelId, String labelName, String privId, String attributesText) throws Exception {
        // A blank attributesText becomes a single space, so the concatenated tags below still have
        // a separator.
        if (StringUtil.isNullOrEmpty(attributesText)) {
            attributesText = " ";
        }
        String tempPrivId = tag.getPrivId();
        Map<String, Object> privMap = null;
        String pageNamespace = (String) pageContext.getAttribute(PAGE_NAMESPACE);
        if (StringUtil.isNullOrEmpty(pageNamespace)) {
            pageNamespace = (String) pageContext.getRequest().getAttribute(PAGE_NAMESPACE);
        }
        // The lookup runs only when both the namespace and the tag's privId are present. Otherwise
        // privMap stays null and the body is rendered as usual.
        if (!StringUtil.isNullOrEmpty(pageNamespace)
                && !StringUtil.isNullOrEmpty(tempPrivId)) {
            List<Map<String, Object>> privList = (List<Map<String, Object>>) pageContext.getAttribute(PAGE_PRIV_DATA);
            // An empty page-scope list is treated like a missing one, and the request-scope list
            // is used instead.
            if (privList == null || privList.isEmpty()) {
                privList = (List<Map<String, Object>>) pageContext.getRequest().getAttribute(PAGE_PRIV_DATA);
            }
            privMap = getPrivValue(privList, tempPrivId);
        }
        // No matching record means the tag carries no restriction.
        if (StringUtil.isNullOrEmpty(tempPrivId) || privMap == null || privMap.isEmpty()) {
            return Tag.EVAL_BODY_INCLUDE;
        } else {
            // NO_SHOW prints nothing and skips the body.
            if (PrivVal.NO_SHOW.getValue().equals(privMap.get("privValue"))) {
                return Tag.SKIP_BODY;
            } else if (PrivVal.HIDE_VAL.getValue().equals(privMap.get("privValue"))) {
                // initTagData must run before getShowValue in each branch below.
                tag.initTagData();
                String result = tag.getShowValue(true);
                result = StringUtil.isNullOrEmpty(result) ? "" : result;
                // Prints a hidden input holding getShowValue(true). For example, labelId "a" with
                // an empty labelName gives `<input type="hidden"  id="a"   ...  value="..." />`.
                pageContext.getOut().print("<input type=\"hidden\" "
                        + (StringUtil.isNullOrEmpty(labelId) ? " " : " id=\"" + Util.quote(labelId) + "\" ")
                        + (StringUtil.isNullOrEmpty(labelName) ? " " : " name=\"" + Util.quote(labelName) + "\" ")
                        + attributesText + " value=\"" + Util.quote(result) + "\" />");
                return Tag.SKIP_BODY;
            } else if (PrivVal.SHOW_TXT.getValue().equals(privMap.get("privValue"))) {
                // SHOW_TXT prints getShowValue(false) as visible text in a span. It then prints a
                // hidden input with getShowValue(true), so the form still carries the value.
                tag.initTagData();
                String result = tag.getShowValue(false);
                result = StringUtil.isNullOrEmpty(result) ? "" : result;
                String value = tag.getShowValue(true);
                value = (StringUtil.isNullOrEmpty(value) ? "" : value);
                pageContext.getOut().print("<span "
                        + attributesText + ">"
                        + Util.quote(result) + " </span>\n");
                pageContext.getOut().print("<input type=\"hidden\" "
                        + (StringUtil.isNullOrEmpty(labelId) ? "" : (" id=\"" + labelId +"\" "))
                        + (StringUtil.isNullOrEmpty(labelName) ? " " : (" name=\"" + Util.quote(labelName) + "\" "))
                        + attributesText + " value=\"" + Util.quote(value) + "\" />");
                return Tag.SKIP_BODY;
            } else if (PrivVal.READONLY.getValue().equals(privMap.get("privValue"))) {
                // READONLY prints only a span, with a single space when the text is empty. No
                // input is emitted, so no value goes with a form.
                tag.initTagData();
                String result = tag.getShowValue(false);
                result = StringUtil.isNullOrEmpty(result) ? " " : result;
                pageContext.getOut().print("<span " +
                        (StringUtil.isNullOrEmpty(labelId) ? "" : (" id=\"" + labelId +"\" "))
                        + (StringUtil.isNullOrEmpty(labelName) ? " " : (" name=\"" + Util.quote(labelName) + "\" "))
                        + attributesText + ">" + Util.quote(result)+"</span>\n");
                return Tag.SKIP_BODY;
            } else {
                // NORMAL and any unrecognized code fall through to normal body rendering.
                return Tag.EVAL_BODY_INCLUDE;
            }
        }
    }

    /**
     * Returns true when a record exists for privId, whatever its value. It returns false when the
     * namespace or privId is missing or there is no match.
     */
    public static boolean isContrlPage(PageContext pageContext, String privId) {
        Map<String, Object> privMap = null;
        String pageNamespace = (String) pageContext.getAttribute(PAGE_NAMESPACE);
        if (StringUtil.isNullOrEmpty(pageNamespace)) {
            pageNamespace = (String) pageContext.getRequest().getAttribute(PAGE_NAMESPACE);
        }
        if (!StringUtil.isNullOrEmpty(pageNamespace)
                && !StringUtil.isNullOrEmpty(privId)) {
            List<Map<String, Object>> privList = (List<Map<String, Object>>) pageContext.getAttribute(PAGE_PRIV_DATA);
            if (privList == null || privList.isEmpty()) {
                privList = (List<Map<String, Object>>) pageContext.getRequest().getAttribute(PAGE_PRIV_DATA);
            }
            privMap = getPrivValue(privList, privId);
            if (privMap == null || privMap.isEmpty()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false only when a matching record exists and its value is not NORMAL ("1"). A
     * missing namespace, privId or record returns true.
     */
    public static boolean hasPrintEndTagPriv(PageContext pageContext, String privId) {
        Map<String, Object> privMap = null;
        String pageNamespace = (String) pageContext.getAttribute(PAGE_NAMESPACE);
        if (StringUtil.isNullOrEmpty(pageNamespace)) {
            pageNamespace = (String) pageContext.getRequest().getAttribute(PAGE_NAMESPACE);
        }
        if (!StringUtil.isNullOrEmpty(pageNamespace)
                && !StringUtil.isNullOrEmpty(privId)) {
            List<Map<String, Object>> privList = (List<Map<String, Object>>) pageContext.getAttribute(PAGE_PRIV_DATA);
            if (privList == null || privList.isEmpty()) {
                privList = (List<Map<String, Object>>) pageContext.getRequest().getAttribute(PAGE_PRIV_DATA);
            }
            privMap = getPrivValue(privList, privId);
            if (StringUtil.isNullOrEmpty(privId) || privMap == null || privMap.isEmpty() || PrivVal.NORMAL.getValue().equals(privMap.get("privValue"))) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Joins the items with commas. For example, ["a","b"] builds "a,b," and the trailing comma is
     * then removed, giving "a,b". A null or empty list gives "".
     */
    public static String generateResult(List<String> resultList) {
        StringBuffer sb = new StringBuffer();
        if (resultList == null || resultList.isEmpty()) {
            return "";
        } else {
            for (String item : resultList) {
                sb.append(item).append(",");
            }
            // When the list is non-empty the loop has just appended ",", so this branch strips it.
            if(sb.lastIndexOf(",") == sb.length() - 1){
                return sb.substring(0, sb.length() - 1);
            }else {
                return sb.toString();
            }
        }
    }
}
