/*
 * Tag that builds a request package, sends it through SwitchCenter.doPost during doStartTag, and
 * stores the wrapped response PkgUtil as a page attribute. The attribute is named jrafPkg by
 * default and goes into the given scope if one was set. Setters store raw attribute strings in
 * underscore fields, and evaluateExpressions turns them into sysName, oprId, action and a map from
 * names to lists of values. That map comes from a paramsMap expression, or else from a params
 * query string that parseToMap splits and decodes; with all=true every request parameter is added
 * as well. doEndTag clears all state through release.
 */
package com.valbetor.tags.url;

import com.valbetor.jraf.util.Crypto;
import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.PkgUtil;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.jraf.web.SwitchCenter;
import com.valbetor.tags.common.ExpressionEvaluator;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.taglibs.standard.tag.common.core.Util;
import org.jdom.JDOMException;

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
 * <td valign="top">action</td>
 * <td valign="top">yes</td>
 * <td valign="top">yes</td>
 * <td valign="top">no</td>
 * <td valign="top">请求访问的后台 action.</td>
 * </tr>
 * 
 * <tr>
 * <td valign="top">oprId</td>
 * <td valign="top">yes</td>
 * <td valign="top">yes</td>
 * <td valign="top">no</td>
 * <td valign="top">请求访问的后台 <br>
 * 交易 操作方法 名称</td>
 * </tr>
 * 
 * <tr>
 * <td valign="top">sysName</td>
 * <td valign="top">no</td>
 * <td valign="top">yes</td>
 * <td valign="top">no</td>
 * <td valign="top">系统编号</td>
 * </tr>
 * 
 * <tr>
 * <td valign="top">params</td>
 * <td valign="top">no</td>
 * <td valign="top">yes</td>
 * <td valign="top">no</td>
 * <td valign="top">附带请求参数.</td>
 * </tr>
 * 
 * <tr>
 * <td valign="top">all</td>
 * <td valign="top">no</td>
 * <td valign="top">yes</td>
 * <td valign="top">no</td>
 * <td valign="top">true: 回传全部请求参数<br>
 * false: 不回传请求参数 </td>
 * </tr>
 * 
 * <tr>
 * <td valign="top">encoding</td>
 * <td valign="top">no</td>
 * <td valign="top">via params atribute.</td>
 * <td valign="top">request encoding</td>
 * <td valign="top">Character encoding to encode the parameter.</td>
 * </tr>
 * 
 * <tr>
 * <td valign="top">var</td>
 * <td valign="top">no</td>
 * <td valign="top">no</td>
 * <td valign="top">jrafPkg</td>
 * <td valign="top">Name of the exported scoped variable for the response
 * pkg of this tag.
 * </td>
 * </tr>
 * 
 * </table>
 * 
 * 
 */
public class DoPostTag extends BodyTagSupport {

    private static final long serialVersionUID = -2652333480377651979L;

    private Log log = new Log(this.getClass());

    protected String sysName = null;

    protected String oprId = null;

    protected String action = null;

    /**
     * Maps each name to a List of String values; doStartTag casts every value to List, so a Map
     * from paramsMap must have the same shape.
     */
    protected Map reqParameters = null;

    /**
     * parseToMap decodes with this, so it is resolved in doStartTag before evaluateExpressions
     * runs.
     */
    protected String encoding = null;

    /**
     * Tells whether setScope was called; without it the result goes through the one-argument
     * setAttribute instead.
     */
    private boolean scopeSpecified = false;

    protected int scope = PageContext.PAGE_SCOPE;

    protected String var = null;

    protected boolean allReqParameter = false;

    private String action_ = null;

    private String oprId_ = null;

    private String reqParameters_ = null;

    private String sysName_ = null;

    private String reqParamMap_;

    /**
     * Release all allocated resources.     
     */
    @Override
    public void release() {
        // Resetting every field, scope included, is what lets doEndTag's release call leave a
        // reused handler with no values from the previous use.
        encoding = null;
        var = null;
        action = null;
        oprId = null;
        sysName = null;
        action_ = null;
        oprId_ = null;
        sysName_ = null;
        reqParameters = null;
        reqParameters_ = null;
        reqParamMap_ = null;
        allReqParameter = false;
        scope = PageContext.PAGE_SCOPE;
        scopeSpecified = false;
        super.release();
    }

    // evaluate attributes
    private void evaluateExpressions() throws JspException {
        ExpressionEvaluator eval = new ExpressionEvaluator(this, pageContext);

        // Evaluate 'sysName', 'oprId' and 'action' attributes
        sysName = eval.evalString("sysName", sysName_);
        oprId = eval.evalString("oprId", oprId_);
        action = eval.evalString("action", action_);

        // paramsMap wins: the params string is parsed only when no map was given or the map
        // expression gave null.
        if (reqParamMap_ != null) {
            reqParameters = (Map) eval.eval("paramMap", reqParamMap_,
                    Map.class);
        }
        if (reqParameters_ != null && reqParameters == null) {
            String parameters_ = eval.evalString("params",
                    reqParameters_);
            reqParameters = parseToMap(parameters_);
        }
    }

    private Map parseToMap(String parameters_) {
        Map params = new HashMap();
        if (parameters_ == null)
            return params;
        // Example: a=1&b=x%20y&a=2&flag gives a:[1,2], b:[x y] and flag:[null]; empty tokens from
        // && are skipped, and split with limit 2 keeps later equals signs, so q=a=b has the value
        // a=b.
        StringTokenizer token = new StringTokenizer(parameters_, "&");
        while (token.hasMoreTokens()) {
            String mapstr = token.nextToken();
            String[] exps = mapstr.split("=", 2);
            String name = exps.length > 0 ? exps[0] : null;
            String value = exps.length > 1 ? exps[1] : null;

            try {
                // The name is compared in lowercase, so Forward or FORWARD also gets Crypto.encode
                // instead of URL decoding.
                if ("forward".equals(name.toLowerCase())) {
                    value = Crypto.encode(
                            (HttpServletRequest) pageContext.getRequest(), value);
                } else if (value != null && value.length() > 0)
                    value = URLDecoder.decode(value, encoding);
            } catch (Exception e) {
                // On failure the value stays as it was given, since the assignment never happened.
                log.logError(e);
            }

            // Repeated names collect their values in the order they appear.
            if (!params.containsKey(name)) {
                List vals = new ArrayList();
                vals.add(value);
                params.put(name, vals);
            } else {
                List ovals = (List) params.get(name);
                ovals.add(value);
            }
        }
        return params;
    }

    @Override
    public int doEndTag() throws JspException {
        release();
        return super.doEndTag();
    }

    @Override
    public int doStartTag() throws JspException {
        // The encoding is taken from the attribute, then from the request's encoding, then from
        // the session attribute encoding.
        if (encoding == null) {
            encoding = pageContext.getRequest().getCharacterEncoding();
        }
        if (encoding == null) {
            encoding = (String)pageContext.getSession().getAttribute("encoding");
        }
        evaluateExpressions();

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        if (var == null)
            var = "jrafPkg";
        PkgUtil reqpkg = PkgUtil.buildPlainPkg();
        try {
            reqpkg.setIP(request.getRemoteAddr());
            reqpkg.setLanguage(request.getHeader("Accept-Language"));
            reqpkg.setResult("-1");
            reqpkg.setSysName(sysName);
            reqpkg.setOprid(oprId);
            reqpkg.setAction(action);
            reqpkg.setUserID(StringUtil.asLong(request.getSession().getAttribute(
                    "userid")));
            Object usercode = request.getSession().getAttribute("usercode");
            Object corpcode = request.getSession().getAttribute("corpcode");
            // Missing session values become empty strings; others are turned into text by string
            // concatenation.
            reqpkg.setUserCD((usercode == null) ? "" : "" + usercode);
            reqpkg.setCorpcode((corpcode == null) ? "" : "" + corpcode);
            // PageNo comes from the request, with 1 passed to asInteger as the fallback.
            reqpkg.setReqPageNo(StringUtil.asInteger(request.getParameter("PageNo"),
                    new Integer(1)));
            // PageSize is looked up in the request first, then in the session, with -1 passed as
            // the fallback.
            String pageSize = request.getParameter("PageSize");
            if (pageSize == null) {
                pageSize = (String) request.getSession().getAttribute("PageSize");
            }
            reqpkg.setReqPageSize(StringUtil.asInteger(pageSize, new Integer(-1)));

            // Tag parameters are added before request parameters, so with all=true a name found in
            // both carries both sets of values.
            if (reqParameters != null) {
                Iterator iter = reqParameters.keySet().iterator();
                while (iter.hasNext()) {
                    String paraname = (String) iter.next();
                    List vals = (List) reqParameters.get(paraname);
                    Iterator iterator = vals.iterator();
                    while (iterator.hasNext()) {
                        String value = (String) iterator.next();
                        reqpkg.addReqData(paraname, value);
                    }
                }
            }
            if (allReqParameter) {
                for (Enumeration paranames = request.getParameterNames(); paranames
                        .hasMoreElements();) {
                    String paraname = (String) paranames.nextElement();
                    String values[] = request.getParameterValues(paraname);
                    for (int i = 0; i < values.length; i++) {
                        reqpkg.addReqData(paraname, values[i]);
                    }
                }
            }
        } catch (JDOMException e) {
            log.logError(e);
            throw new JspException(e);
        }

        // The response is sent outside the try block, so only failures while building the request
        // are logged and wrapped here.
        PkgUtil rsppkg = new PkgUtil(SwitchCenter.doPost(reqpkg.getPkg()));

        // Expose this value as a variable, if requested
        if (scopeSpecified) {
            // Without a scope, the one-argument setAttribute puts the package in page scope.
            this.pageContext.setAttribute(var, rsppkg, scope);
        } else {
            this.pageContext.setAttribute(var, rsppkg);
        }

        return super.doStartTag();
    }

    public void setAction(String action) {
        action_ = action;
    }

    public void setOprId(String oprId) {
        oprId_ = oprId;
    }

    public void setParams(String reqParameters) {
        reqParameters_ = reqParameters;
    }

    public void setParamsMap(String reqParameters) {
        reqParamMap_ = reqParameters;
    }

    public void setSysName(String sysName) {
        sysName_ = sysName;
    }

    public void setScope(String scope) {
        // Util.getScope turns the scope name into the PageContext scope constant.
        this.scope = Util.getScope(scope);
        this.scopeSpecified = true;
    }

    public void setVar(String attributeName) {
        this.var = attributeName;
    }

    public boolean isAll() {
        return this.allReqParameter;
    }
    public void setAll(boolean allReqParameter){
        this.allReqParameter = allReqParameter;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
