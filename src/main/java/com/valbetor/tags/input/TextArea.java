/*
 * Renders a multi-line textarea inside the shared input-field wrapper, following the same flow as
 * the text input tag on InputSupport. First the superclass attributes and then default and index
 * are evaluated. Next comes the privilege check through PagePrivUtil, then the wrapper start. The
 * textarea is then opened with cols, rows and readonly, and InputSupport.doStartTag is called
 * while the tag is still open. The opening tag is closed, and the quoted value is written as
 * content followed by the wrapper end.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.InputSupport;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * 
 * TextArea标签定义.
 */
public final class TextArea extends InputSupport implements TagPrivInterface {
    private static final long serialVersionUID = 1L;
    private static Log log = new Log(TextArea.class.getName());

    private String dVal_;
    private String index_;
    /**
     * cols and rows are stored exactly as given to their setters and skip EL evaluation, unlike
     * default and index.
     */
    private String cols; // 显示文本域的长度
    private String rows; // 显示文本域的宽度
    private boolean readonly;

    /**
     * Resets the fields declared here after the superclass has reset its own.
     */
    public void release() {
        super.release();
        this.rows = null;
        this.cols = null;
        this.index_ = null;
        this.dVal_=null;
        this.readonly = false;
    }

    /**
     * A default or index that evaluates to null leaves the field null instead of failing the tag.
     */
    protected void evaluateExpressions() throws JspException {
        super.evaluateExpressions();
        try {
            this.dVal = (String) ExpressionUtil.evalNotNull("textarea", "default", dVal_, String.class, this,
                    pageContext);
        } catch (NullAttributeException ex) {
            this.dVal = null;
        }
        try {
            this.index = (String) ExpressionUtil.evalNotNull("textarea", "index", index_, String.class, this,
                    pageContext);
        } catch (NullAttributeException ex) {
            this.index = null;
        }
    }

    /**
     * Failures are logged and rethrown as a JspTagException carrying only the message.
     */
    public int doStartTag() throws JspException {
        try {
            evaluateExpressions();
            JspWriter out = pageContext.getOut();

            // set id at first here, then the page-privdesc init can work well.
            // id/name/privdesc don't be null.
            int status = PagePrivUtil.initPrivData(this, pageContext, id, name, privid, attributesText);
            if (status == SKIP_BODY) {
                return SKIP_BODY;
            }

            // add rows--start
            boolean isRequired = false;
            // Required when req is exactly "1" or when the validate string contains "required".
            if ((this.req != null && this.req.equals("1")) || (validate != null && validate.contains("required"))) {
                isRequired = true;
            }
            out.write(com.valbetor.tags.common.Util.getInputFieldStart(dspName, dsp, isRequired));
            // add rows--end
            
            out.print("<textarea ");
            if (cols != null) {
                out.print("cols=\"" + com.valbetor.tags.common.Util.quote(cols) + "\" ");
            }

            if (rows != null) {
                out.print("rows=\"" + com.valbetor.tags.common.Util.quote(rows) + "\" ");
            }

              if (this.readonly)
                  out.print("readonly=\"readonly\" ");
            // Without a default attribute, the current body content string, when present, becomes
            // the default.
            if (dVal == null) {
                // 未设置默认值时取标签体内容
                if (getBodyContent() != null && getBodyContent().getString() != null)
                    dVal = getBodyContent().getString();
            }

            // The class becomes "inputarea" when neither class nor validate is set; otherwise
            // validate is appended, or used alone when no class is given.
            if (_class == null && validate == null) {
                _class = "inputarea";
            } else if (validate != null) {
                // 将校验规则追加到css样式中
                _class = (_class == null) ? validate : _class + " " + validate;
            }
            
            // Runs before the closing ">", so its output stays inside the textarea's opening tag.
            super.doStartTag();
            out.print(">");
            // A null value and the literal "null" both render as empty content.
            if (value == null || "null".equals(value))
                value = "";
            out.print(Util.quote(value));
            out.print("</textarea>");

            // add rows
            out.write(com.valbetor.tags.common.Util.getInputFieldEnd(dsp));

            // The body is not evaluated again after the textarea has been written.
            return SKIP_BODY;
        } catch (Exception ex) {
            log.logError(ex);

            throw new JspTagException(ex.getMessage());
        }
    }

    /**
     * Fields are released before the superclass's end handling, whose result is returned.
     */
    public int doEndTag() throws JspException {
        try {
            release();
        } catch (Exception e) {
            throw new JspTagException(e.getMessage());
        }
        return super.doEndTag();
    }

    /**
     * set default value
     */
    public void setDefault(String val) {
        this.dVal_ = val;
    }

    /**
     * set index
     */
    public void setIndex(String val) {
        this.index_ = val;
    }

    /**
     * sets cols.
     * 
     * @param cols The cols to set.
     */
    public void setCols(String cols) {
        this.cols = cols;
    }

    /**
     * sets rows.
     * 
     * @param rows The rows to set.
     */
    public void setRows(String rows) {
        this.rows = rows;
    }

    /**
     * gets tagname.
     * 
     * @return Returns the tagName.
     */
    public String getTagName() {
        return "textarea";
    }

    /**
     * @return the readonly
     */
    public boolean isReadonly() {
        return readonly;
    }

    /**
     * @param readonly the readonly to set
     */
    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }
    
    /***************************************************************************
     * initTagData
     * 
     * @throws Exception
     * @see com.valbetor.tags.util.TagPrivInterface#initTagData()
     */
    @Override
    public void initTagData() throws Exception {
        // The show value is taken from the current request through InputSupport.
        initShowValue(pageContext.getRequest());
    }

    /**
     * getShowValue
     * 
     * @param isValue
     * @return
     * @see com.valbetor.tags.util.TagPrivInterface#getShowValue(boolean)
     */
    @Override
    public String getShowValue(boolean isValue) {
        // Returns the current value whatever isValue is.
        return getValue();
    }
    
    /**
     * setTagReadonly
     * 
     * @param flag
     * @see com.valbetor.tags.util.TagPrivInterface#setTagReadonly(boolean)
     */
    @Override
    public void setTagReadonly(boolean flag) {
        // Maps the privilege read-only switch onto the readonly attribute written in doStartTag.
        setReadonly(flag);
    }

    /**
     * @return 权限项ID，未设置时使用id或name
     */
    @Override
    public String getPrivId() {
        // Uses privid, then id, then name, whichever is first non-empty.
        if (StringUtil.isNullOrEmpty(privid))
            return (StringUtil.isNullOrEmpty(id) ? name : id);
        else
            return privid;
    }
}
