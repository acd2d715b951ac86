/*
 * Renders a single-line text input inside the shared input-field wrapper, built on InputSupport.
 * evaluateExpressions lets the superclass evaluate its attributes, then evaluates default, size,
 * value and index into the inherited or local fields. doStartTag checks privileges through
 * PagePrivUtil and writes the wrapper start. It then opens the input tag, calls
 * InputSupport.doStartTag while the tag is still open, adds readonly and value, and closes it.
 * doEndTag releases the fields before handing off to the superclass.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.InputSupport;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * 表单文本框定义 <br />
 * <lh>表单文本框定义</lh>
 * <ul>
 * <li>name - 表单文本框名称</li>
 * <li>default - 默认值</li>
 * <li>value - 文本框的值</li>
 * <li>bean - 文本框中相应的属性</li>
 * <li>attributes - 附加属性</li>
 * <li>attributesText - 附加属性文本</li>
 * <li>size - 文本框的长度</li>
 * <li>index - 页面标签序号</li>
 * <li>req - 是否必录,如果设置为"1"，则文本框显示必录，否则不显示必标录</li>
 * <li>displayname - 本地化名称</li>
 * <li>_class - 标签样式</li>
 * <li>privid - 权限项ID</li>
 * <li>privdesc - 权限项描述</li>
 * <li>readonly - 文本框是否是只读</li>
 * </ul>
 * 
 * <pre>
 * {@code
 * 
 * <p5:text name="site" default="test" size="30" req="0" dspName="站点" attributesText=""/>
 * 
 * }
 * </pre>
 * 
 * <p>
 * 该类继承InputSupport
 * 
 * @see InputSupport
 */
public final class Text extends InputSupport implements TagPrivInterface {
    private static final long serialVersionUID = 1L;

    /**
     * Raw expressions from the setters. Their evaluated results go into the inherited dVal, value
     * and index fields, and into the local size field.
     */
    private String dVal_;
    private String val_;
    private String size;
    private String size_;  
    private String index_;  
    private boolean readonly;

    /**
     * The superclass resets its own fields first; this resets the ones declared here.
     */
    public void release() {
        super.release();
        this.index_ = null;
        this.size_ = null;
        this.size = null;
        this.dVal_ = null;
        this.readonly = false;
    }

    /**
     * Each attribute that evaluates to null leaves its field null instead of failing the tag.
     */
    protected void evaluateExpressions() throws JspException {
        super.evaluateExpressions();

        try
        {
            this.dVal = (String)ExpressionUtil.evalNotNull("text",
                "default", dVal_,
                String.class, this, pageContext);
        } catch (NullAttributeException ex) {
            this.dVal = null;
        }
        
        try
        {
            this.size = (String)ExpressionUtil.evalNotNull("text",
                "size", size_,
                String.class, this, pageContext);
        } catch (NullAttributeException ex) {
            this.size = null;
        }
        
        try
        {
            this.value = (String)ExpressionUtil.evalNotNull("text",
                "value", val_,
                String.class, this, pageContext);
        } catch (NullAttributeException ex) {
            this.value = null;
        }
        
        try
        {
            this.index =
               (String)ExpressionUtil.evalNotNull(
                  "text",
                  "index", 
                  index_, 
                  String.class,
                  this,
                  pageContext);
        }
        catch (NullAttributeException ex)
        {
            this.index = null;
        }
    }

    /**
     * Any failure is rethrown as a JspTagException with only its message.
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
            // The field counts as required if req is "1" or if the validate string contains
            // "required" anywhere.
            if ((this.req != null && this.req.equals("1")) || (validate != null && validate.contains("required"))) {
                isRequired = true;
            }
            out.write(com.valbetor.tags.common.Util.getInputFieldStart(dspName, dsp, isRequired));
            // add rows--end
            
            out.print("<input type=\"text\" ");
            if (size != null)
                out.print("size=\"" + com.valbetor.tags.common.Util.quote(size) + "\" ");

            // The class is chosen in three ways. With neither class nor validate it becomes
            // "inputtext". With validate set, the validate rules are appended, so class "w100"
            // with validate "required" gives "w100 required". A class without validate is kept
            // unchanged.
            if(_class == null && validate == null) {
                _class = "inputtext";
            } else if (validate != null) {
                // 将校验规则追加到css样式中
                _class = (_class == null) ? validate : _class + " " + validate;
            }
            
            // Called while the input tag is still open, so whatever the superclass writes lands
            // among the input's attributes.
            super.doStartTag();

            if (readonly)
                out.print("readonly=\"readonly\" ");

            // 设置文本值
            if (value != null) {
            	// The literal string "null" is rendered as an empty value, the same as a missing
            	// value.
            	if("null".equals(value)){
            		out.print("value=\"\" ");
            	}else {
            		out.print("value=\"" + com.valbetor.tags.common.Util.quote(value) + "\" ");	
            	}
            } else {
            	out.print("value=\"\" ");
            }
            out.print("/>");
            // add rows
            out.write(com.valbetor.tags.common.Util.getInputFieldEnd(dsp));

            // The tag body is never evaluated.
            return SKIP_BODY;
        } catch (Exception ex) {
            throw new JspTagException(ex.getMessage());
        }
    }

    /**
     * Fields are released before the superclass's end handling, whose return value decides how the
     * page continues.
     */
    public int doEndTag() throws JspException {
        try {
            release();
        } catch (Exception e) {
            throw new JspTagException(e.getMessage());
        }
        return super.doEndTag();
    }

    /*
     * =========================== JAVABEANS PROPERTIES ========================
     */
    public void setDefault(String val){
        this.dVal_ = val;
    }
    public void setIndex(String index){
        this.index_=index;
    }
    public void setSize(String size){        
        this.size_=size;
    }
    public void setValue(String value) {
        this.val_ = value;
    }

    /**
     * Tag name passed to InputSupport for this input type.
     */
    public String getTagName() {
        return "text";
    }

    public boolean getReadonly() {
        return readonly;
    }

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
        // Delegates to InputSupport, which reads the current request.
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
        // Ignores isValue and returns the current value in both cases.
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
        // Lets the TagPrivInterface caller switch on the readonly attribute that doStartTag
        // writes.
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
