/*
 * JSP tag that writes a text input with a calendar button and a Calendar.setup script inside the
 * labelled field wrapper, on top of InputSupport. doStartTag resolves the EL attributes, checks
 * page privileges and builds element ids from name and index. It then lets InputSupport write its
 * part and formats the value for the chosen pattern before addCtrl wires the popup to the input.
 * release and doEndTag reset the raw expressions, size and pattern so the handler can be reused.
 */
package com.valbetor.tags.input;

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

public final class DatePicker extends InputSupport implements TagPrivInterface {

	private static final long serialVersionUID = 1L;

	private  String pattern = null;
	private String size;
	private String value_;
	private String dVal_;
	private String index_ = null;

	private String trigger;

	public void release() {
		super.release();
		value_ = null;
		trigger = null;
		index_ = null;
		dVal_ = null;
		size = null;
		pattern = null;
	}

	/**
	 * Runs InputSupport's evaluation first, then resolves this tag's value, default and index; a
	 * null result leaves the field null.
	 */
	protected void evaluateExpressions() throws JspException {
		super.evaluateExpressions();

		try {
			value = (String) ExpressionUtil.evalNotNull("datepicker", "value", value_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			value = null;
		}
		try {
			dVal = (String) ExpressionUtil.evalNotNull("datepicker", "default", dVal_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dVal = null;
		}
		try {
			index = (String) ExpressionUtil.evalNotNull("datepicker", "index", index_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			index = null;
		}
	}

	public int doStartTag() throws JspException {
		try {
			evaluateExpressions();
			JspWriter out = pageContext.getOut();

			int status = PagePrivUtil.initPrivData(this, pageContext, id, name, privid, attributesText);
			if (status == SKIP_BODY) { // 无权限
				return SKIP_BODY; // 页面不显示 继续执行后面的标签
			}
			boolean isRequired = false;
			if (req != null && req.equals("1")) {
				isRequired = true;
			}
			out.write(Util.getInputFieldStart(dspName, dsp, isRequired));
			
			out.print("<input type=\"text\" ");
			// Ids are built from name and index so repeated pickers stay distinct: name "birth"
			// and index "2" give input dp_date_birth_2_d and button dp_date_birth_2_c.
			trigger = "dp_date";
			if (name != null) {
				trigger += "_" + name;
			}
			if (index != null) {
				trigger += "_" + index;
			}
			out.print(" id='" + trigger + "_d' ");

			if (size != null)
				out.print("size=\"" + Util.quote(size) + "\" ");
			super.doStartTag();
			if (value != null) {
				// The literal text "null" clears the value before formatting.
				if("null".equals(value)) {
					value = "";
				}
				String realVal = null;
				// This is a suffix test, so any pattern that "%Y-%m-%d" ends with, such as "%d" or
				// the empty string, takes the yyyy-MM-dd branch. Of the other patterns only the
				// two checked below differ, and every remaining one also gets yyyy-MM-dd.
				if((pattern !=null && !"%Y-%m-%d".endsWith(pattern))){
					if(pattern.equals("%Y%m%d")){
						realVal = Util.formatDate(value, "date", "yyyyMMdd");
					}else if(pattern.equals("%Y-%m-%d %H:%M:%S")){
						realVal = Util.formatDate(value, "date", "yyyy-MM-dd HH:mm:ss");
					}else{
						realVal = Util.formatDate(value, "date", "yyyy-MM-dd");
					}
				} else {
					realVal = Util.formatDate(value, "date", "yyyy-MM-dd");
				}
				out.print("value=\"" + Util.quote(realVal) + "\" ");
			}else{
				out.print("value=\"\" ");
			}
			out.print("/>");
			addCtrl(pageContext.getOut());
			out.write(Util.getInputFieldEnd(dsp));
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}

		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		try{
			release();
		}catch(Exception e){
			throw new JspTagException(e.getMessage());
		}
		return super.doEndTag();
	}

	/**
	 * The button and script must reuse the trigger ids of the input written above; the script's
	 * ifFormat falls back to %Y-%m-%d when pattern is null or empty.
	 */
	private void addCtrl(JspWriter out) throws JspTagException {
		try {
			out.write("<input type=\"button\" align=\"middle\" href=\"javascript: void(0);\" class=\"calendar-button-img\" id=\"" + trigger + "_c\"\n");
			out.write(" title=\"选择日期\"\n");
			out.write("\tonmouseover=\"this.className='calendar-img-over';\"\n");
			out.write("\tonmouseout=\"this.className='calendar-img-out';\"/> \n");
			out.write("\t<script type=\"text/javascript\" defer=\"defer\">\n");
			out.write("      Calendar.setup({\n");
			out.write("         daFormat     :    \"%Y年%m月%d日\",     // Format of the date displayed \n");
			out.write("         showsTime     :    \"true\",     // allow time selection\n");
			out.write("         inputField     :    \"" + trigger + "_d\",     // id of the input field\n");
			out.write("         ifFormat       :    \"" + (pattern!=null&&!"".equals(pattern)?pattern:"%Y-%m-%d") + "\",      // format of the input field\n");
			out.write("         button         :    \"" + trigger + "_c\"  // trigger for the calendar (button ID)\n");
			out.write("      });\n");
			out.write("   </script>\n");
		} catch (Exception e) {
			throw new JspTagException(e.getMessage());
		}
	}

	public void setDefault(String val_) {
		this.dVal_ = val_;
	}

	public void setIndex(String index_) {
		this.index_ = index_;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setValue(String x) {
		this.value_ = x;
	}

	@Override
	public String getTagName() {
		return "datepicker";
	}

	public void initTagData() throws Exception {
		initShowValue(pageContext.getRequest());
	}

	public String getShowValue(boolean isValue) {
		return getValue();
	}

	/**
	 * Does nothing; the readonly flag is ignored for this tag.
	 */
	public void setTagReadonly(boolean flag) {

	}

	/**
	 * The privilege id falls back from privid to id to name, treating empty strings as unset.
	 */
	@Override
	public String getPrivId() {
		if(StringUtil.isNullOrEmpty(this.privid)){
			return StringUtil.isNullOrEmpty(this.id) ? name : id;
		}else{
			return privid;
		}
	}

}
