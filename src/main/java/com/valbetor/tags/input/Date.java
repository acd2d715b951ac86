/*
 * JSP tag that writes a text input marked as a date field, plus an optional calendar anchor, on
 * top of InputSupport's shared input handling. doStartTag checks page privileges, fixes id and
 * class, lets InputSupport write its part, then adds the date attributes and value. doEndTag
 * clears per-use state before delegating. initTagData and getShowValue serve privilege-controlled
 * display through InputSupport's value.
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

public final class Date extends InputSupport implements TagPrivInterface {

	private static final long serialVersionUID = 1L;
	private String dateFmt;
	private String minDate;
	private String maxDate;
	private boolean readonly;
	private boolean showIcon = true; // 页面是否显示默认的日历图标

	public int doStartTag() throws JspException {
		try {
			JspWriter out = pageContext.getOut();

			int status = PagePrivUtil.initPrivData(this, pageContext, id, name, privid, attributesText);
			if (status == SKIP_BODY) { // 无权限
				return SKIP_BODY; // 页面不显示 继续执行后面的标签
			} 
			
			out.print("<input type=\"text\" ");
			// id defaults to name; doEndTag clears it again so the next use does not inherit it.
			if(id == null) id = name;
			// The class is always overwritten: "date" alone, or with validate appended, for
			// example validate "required" gives "date required".
			if(validate != null) {
				_class = "date " + validate;
			} else {
				_class = "date";
			}
			super.doStartTag();
			
			if(dateFmt!=null)out.print("dateFmt =\"" + Util.quote(dateFmt) + "\" ");
			if(minDate!=null)out.print("minDate=\"" + Util.quote(minDate) + "\" ");
			if(maxDate!=null)out.print("maxDate=\"" + Util.quote(maxDate) + "\" ");
			if(readonly)out.print("readonly=\"readonly\" ");
			
			// The literal text "null" forces an empty value; any other value is quoted, then
			// formatted as a date with dateFmt.
			if (value != null) { // 判断是否需要清空数据（仅对期望为空但请求响应中有此字段数据时有效）
				if("null".equals(value)) {
					out.print(" value=\"\" ");
				}
				else {
					out.print(" value=\"" + Util.formatValue(Util.quote(value), "Date", dateFmt) + "\" ");	//data format
				}
			}
			out.print("/>");
			if(showIcon) {
				out.print("<a class=\"inputDateButton\" href=\"#\">选择</a>");
			}
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}
		// The tag body is never evaluated.
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		try{
			release();
			// These are cleared in addition to release so a reused handler starts without the
			// previous id, value or readonly flag.
			this.id = null;
			this.value = null;
			this.readonly = false;
		}catch(Exception e){
			throw new JspTagException(e.getMessage());
		}
		return super.doEndTag();
	}
	
	
	public String getDateFmt() {
		return dateFmt;
	}

	public void setDateFmt(String dateFmt) {
		this.dateFmt = dateFmt;
	}

	public String getMinDate() {
		return minDate;
	}

	public void setMinDate(String minDate) {
		this.minDate = minDate;
	}

	public String getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(String maxDate) {
		this.maxDate = maxDate;
	}

	public boolean getReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getTagName() {
		return "date";
	}

	public boolean isShowIcon() {
		return showIcon;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public void initTagData() throws Exception {
		initShowValue(pageContext.getRequest());
	}

	public String getShowValue(boolean isValue) {
		return getValue();
	}

	public void setTagReadonly(boolean flag) {
		setReadonly(flag);
	}

	@Override
	public String getPrivId() {
		if(StringUtil.isNullOrEmpty(this.privid)){
			return StringUtil.isNullOrEmpty(this.id) ? name : id;
		}else{
			return privid;
		}
	}

}
