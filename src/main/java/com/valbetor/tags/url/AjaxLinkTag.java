/*
 * Tag that rewrites each anchor in its body into a javascript: link calling ajaxLoadPage with a
 * target element id and the original href. It also appends _ajax_targetElement to that URL so the
 * page it loads can pass the same target on. The target comes from the EL-evaluated target
 * attribute, or else from the request's _ajax_targetElement parameter. doStartTag resolves the
 * target and lets the body be buffered; doEndTag scans that buffer with a regex, rebuilds each
 * match in writeLink and prints the result.
 */
package com.valbetor.tags.url;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * <table border="1" cellpadding="2" cellspacing="0">
 * 
 * <tr>
 * <td bgcolor="#EEEEFF">Property</td>
 * <td bgcolor="#EEEEFF">Required</td>
 * <td bgcolor="#EEEEFF">Runtime Expression</td>
 * <td bgcolor="#EEEEFF">Default Value</td>
 * <td bgcolor="#EEEEFF">Description</td>
 * </tr>
 * 
 * <tr>
 * <td valign="top">target</td>
 * <td valign="top">no</td>
 * <td valign="top">yes</td>
 * <td valign="top">request parameter _ajax_targetElement</td>
 * <td valign="top">target position of target data from server.</td>
 * </tr>
 * 
 * </table>
 * 
 */
public class AjaxLinkTag extends BodyTagSupport {

    private static final long serialVersionUID = 5734950665009489480L;

    /**
     * Holds the evaluated target; getTarget returns this, while setTarget fills only the raw field
     * below.
     */
    protected String targetElement = null;

    /**
     * Raw attribute text, kept apart so that each doStartTag evaluates it afresh.
     */
    private String targetElement_ = null;

    public AjaxLinkTag() {
        super();
    }

    public String getTarget() {
        return this.targetElement;
    }

    public void setTarget(String targetElement) {
        this.targetElement_ = targetElement;
    }

    /**
     * Release all allocated resources.
     */
    @Override
    public void release() {
        super.release();
        // Both fields are reset so that a pooled handler does not keep the last target.
        init();
    }

    private void init() {
        targetElement_ = null;
        targetElement = null;
    }

    // evaluate attributes
    private void evaluateExpressions() throws JspException {

        // Evaluate the 'target' attribute
        try {
            // evalNotNull throws NullAttributeException when the expression is null, which is
            // turned into null here so that the request parameter fallback can apply.
            targetElement = (String) ExpressionUtil.evalNotNull("ajaxLink",
                    "target", targetElement_, String.class, this, pageContext);
        } catch (NullAttributeException ex) {
            targetElement = null;
        }

    }

    @Override
    public int doStartTag() throws JspException {
        evaluateExpressions();
        if (targetElement == null) {
            targetElement = pageContext.getRequest()
                    .getParameter("_ajax_targetElement");
        }
        // BodyTagSupport returns EVAL_BODY_BUFFERED here, so the body is captured into a
        // BodyContent that doEndTag reads.
        return super.doStartTag();
    }

    @Override
    public int doEndTag() throws JspException {

        // With no body content the input is empty and the tag prints nothing.
        String body = (this.getBodyContent() == null) ? "" : this.getBodyContent().getString();
        // Group 1 is the text between <a and href, group 2 the quoted URL, group 3 the attributes
        // after it and group 4 the link text; lazy quantifiers with DOTALL match each anchor on
        // its own, even across line breaks.
        Pattern pattern = Pattern.compile(
                "\\<a(.*?)href=[\"'](.*?)[\"'](.*?)\\>(.*?)\\<\\/a\\>", Pattern.CASE_INSENSITIVE
                        | Pattern.DOTALL);
        Matcher matcher = pattern.matcher(body);
        StringBuffer sbr = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement is needed because appendReplacement treats $ and backslash as
            // special, and the escaped target can hold backslashes.
            matcher.appendReplacement(sbr, Matcher.quoteReplacement(writeLink(matcher).toString()));
        }
        matcher.appendTail(sbr);

        JspWriter out = pageContext.getOut();
        try {
            out.print(sbr.toString());
        } catch (IOException e) {
            throw new JspException(e);
        }
        sbr.setLength(0);
        return EVAL_PAGE;
    }

    private StringBuffer writeLink(Matcher matcher) {
        StringBuffer buff = new StringBuffer();
        String urlstr = null;
        String target = escapeTarget(this.getTarget());
        buff.append("<a");
        if (matcher.group(1) != null) {
            buff.append(matcher.group(1));
        }
        buff.append("href=\"javascript:ajaxLoadPage('");
        buff.append(target);
        buff.append("', '");
        urlstr = matcher.group(2);
        // Example: href list.do?id=3 with target main gives list.do?id=3&_ajax_targetElement=main,
        // while list.do gives list.do?_ajax_targetElement=main.
        if (urlstr.indexOf('?') != -1) {
            urlstr += '&';
        } else {
            urlstr += '?';
        }
        urlstr += "_ajax_targetElement=" + target;
        buff.append(urlstr);
        buff.append("');\"");
        if (matcher.group(3) != null) {
            buff.append(matcher.group(3));
        }
        buff.append(">");
        if (matcher.group(4) != null) {
            buff.append(matcher.group(4));
        }
        buff.append("</a>");

        return buff;
    }

    // Escapes the target for a single-quoted JavaScript string inside a javascript: URL (which the browser
    // percent-decodes) inside a double-quoted HTML attribute
    private String escapeTarget(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first so that those added for quotes are not doubled again; %
        // becomes %25 because the browser decodes the URL once, so 50% comes back as 50%, and a'b
        // becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25").replace("&", "&amp;")
                .replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
