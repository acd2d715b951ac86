/*
 * JSP tag handler that renders a group of radio buttons from a value-to-label map. The buttons are
 * laid out in a set number of rows inside a labelled field wrapper, and the tag also reports the
 * chosen option for privilege-controlled display. doStartTag resolves the EL attributes, runs the
 * page privilege check and writes the wrapper and container div. It then calls initTagData to pick
 * the selected value and load the options, and writes one input per option. getShowValue walks the
 * same options to return the selected value or its label, and doEndTag calls release so a reused
 * handler starts from cleared fields.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

public class DRadio extends TagSupport implements TagPrivInterface {
	private static final long serialVersionUID = 4430657792158310817L;
	private static Log log = new Log(DRadio.class.getName());

	/**
	 * Number of rows as text; a blank value becomes "1" in doStartTag and stays that way until
	 * release.
	 */
	private String rowNum;
	private String name;
	/**
	 * Fields ending in an underscore hold the raw attribute expressions passed to the setters;
	 * evaluateExpressions resolves each one into the same-named field without the underscore.
	 */
	private String name_;
	private String dVal;
	private String dVal_;
	private Map attributes;
	private Map options;
	private String attributesText;
	private String beanId;

	private List optionLabels;
	private List optionValues;
	/**
	 * Value to mark as checked, chosen by initTagData and compared with the string form of each
	 * option key.
	 */
	private String selected;
	private String index;
	private String index_;
	private String type;
	private String type_;
	private String key;
	private String key_;
	private String req;
	private String req_;
	private String dsp;
	private String dsp_;
	private String dspName;
	private String dspName_;
	private String _class;
	private String _class_;
	private String id;
	private String validate;
	private String style;
	private String privid;
	private String privdesc;

	private String xmlpath;

	private boolean dspValue = false;

	private String excludes;
	private String next;

	public void release() {
		super.release();
		name = null;
		dVal = null;
		attributes = null;
		options = null;
		attributesText = null;
		beanId = null;
		optionLabels = null;
		optionValues = null;
		index_ = null;
		index = null;
		dVal_ = null;
		dspName_ = null;
		dsp_ = null;
		req_ = null;
		key_ = null;
		type_ = null;
		key = null;
		type = null;
		dspName = null;
		dsp = null;
		req = null;
		_class = null;
		_class_ = null;
		xmlpath = null;
		dspValue = false;
		excludes = null;
		next = null;
		rowNum = null;
		id = null;
		validate = null;
		style = null;
	}

	/**
	 * Each expression resolves independently, and a null result leaves its field null instead of
	 * failing the tag. rowNum, excludes, next, style and the other plainly stored setters are used
	 * as given, without evaluation.
	 */
	private void evaluateExpressions() throws JspException {

		try {
			name = (String) ExpressionUtil.evalNotNull("scheckbox", "name", name_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			name = null;
		}

		try {
			type = (String) ExpressionUtil.evalNotNull("scheckbox", "type", type_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			type = null;
		}
		try {
			key = (String) ExpressionUtil.evalNotNull("scheckbox", "key", key_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			key = null;
		}

		try {
			dVal = (String) ExpressionUtil.evalNotNull("scheckbox", "default", dVal_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dVal = null;
		}
		try {
			index = (String) ExpressionUtil.evalNotNull("scheckbox", "index", index_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			index = null;
		}

		try {
			req = (String) ExpressionUtil.evalNotNull("scheckbox", "req", req_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			req = null;
		}
		try {
			dsp = (String) ExpressionUtil.evalNotNull("scheckbox", "dsp", dsp_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dsp = null;
		}
		try {
			dspName = (String) ExpressionUtil.evalNotNull("scheckbox", "dspName", dspName_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dspName = null;
		}
		try {
			_class = (String) ExpressionUtil.evalNotNull("scheckbox", "_class", _class_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			_class = null;
		}
	}

	public int doStartTag() throws JspException {
		try {
			evaluateExpressions();

			if (name == null || name.equals("")) {
				throw new JspTagException("invalid null or empty 'name'");
			}

			// With no bean attribute the form's default bean is used; an explicit empty string
			// turns off the bean lookup in initTagData.
			if (beanId == null) {
				beanId = Util.defaultFormBeanId(this);
			} else if (beanId.length() == 0) {
				beanId = null;
			}
			// SKIP_BODY means no privilege: nothing is written and the page goes on with the tags
			// after this one.
			int status = PagePrivUtil.initPrivData(this, pageContext, id, name, privid, attributesText);
			if (status == SKIP_BODY) { // 无权限
				return SKIP_BODY; // 页面不显示 继续执行后面的标签
			}

			JspWriter out = pageContext.getOut();
			boolean isRequired = false;
			if (req != null && req.equals("1")) {
				isRequired = true;
			}
			out.write(Util.getInputFieldStart(dspName, dsp, isRequired));

			out.print("<div ");
			if (_class != null) {
				out.print("class=\"" + Util.quote(_class) + "\" ");
			}
			// Without a style attribute, a borderless 12px style is applied to the container.
			if (style != null) {
				out.print("style=\"" + Util.quote(style) + "\" ");
			} else {
				out.print("style = \"border:0px;font-size:12px;\" ");
			}
			Util.printAttributes(out, attributes);

			if (dspName != null) {
				out.print(" displayname=\"" + Util.quote(dspName) + "\" ");
			}

			// Pressing Enter in the group calls the page's nextInput with the next target and,
			// when it is set, the row index.
			if (next != null) {
				if (index != null) {
					out.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {nextInput('" + next + "','" + index + "');};\"");
				} else {
					out.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {nextInput('" + next + "', '');};\"");
				}
			}

			out.print(">");
			// Must run after name and beanId are settled, because it looks up the selected value
			// and the options by them.
			initTagData();

			if (options != null) {
				Set valueSet = options.keySet();
				int checklength = valueSet.size(); // 获取选项个数
				if (rowNum == null || rowNum.equals("")) {
					rowNum = "1"; // 默认值，如果为空则为一行
				}
				// A non-numeric rowNum throws here and a zero rowNum throws on the division below;
				// both end in the catch as a JspTagException.
				int row = Integer.parseInt(rowNum); // 将字符型转成数值型

				String[] excludes = null;
				if (getExcludes() != null && !"".equals(getExcludes())) {
					excludes = getExcludes().split(","); // 将字符串以逗号分隔开来保存在数组中
				}
				Iterator itr = valueSet.iterator();
				Object oVal;
				Object oLabel;
				boolean isExclude = false;
				for (int i = 0; i < row; i++) { // 外循环控制行数
					out.print("<div style=\"border:0px;\">");
					// Each row takes count/row options, and the last row also drains whatever
					// remains. Example: 7 options in 3 rows gives 2, 2 and 3; 2 options in 3 rows
					// gives two empty rows and both options in the last.
					for (int j = 0; j < (checklength) / row || (i == row - 1 && itr.hasNext()); j++) { // 内循环控制每行的个数，余下的放在最后一行

						if (itr.hasNext()) {
							oVal = itr.next();
							oLabel = options.get(oVal);
							// Null or "%" keys are skipped and j is stepped back, so they take no
							// slot; excluded keys, by contrast, still use up a slot in their row.
							if (oVal == null || String.valueOf(oVal).equals("%")) { // 值为%直接跳过不显示
								j--;
								continue;
							}

							if (excludes != null) {
								isExclude = false;
								int excludesLen = excludes.length;

								for (int k = 0; k < excludesLen; k++) { // 循环判断不排例的值中是否include了当前
									// Entries come from a plain comma split with no trimming, so
									// "a, b" excludes "a" and " b"; the key must also be a String
									// equal to the entry to match.
									if (oVal.equals(excludes[k])) {
										isExclude = true;
										break;
									}
								}

								if (isExclude == false) { // 判断是否为当前排例值
									outputOption(out, oLabel, oVal);
								}

							} else {
								outputOption(out, oLabel, oVal);
							}

						}

					}
					out.print("</div>");
				}
			}
			out.print("</div>");
			out.write(Util.getInputFieldEnd(dsp));

			// Any body content is emitted after the closed wrapper.
			return EVAL_BODY_INCLUDE;
		} catch (Exception ex) {
			// Only the exception's message is carried into the JspTagException; the full exception
			// goes to the log.
			log.logError(ex);
			throw new JspTagException(ex.getMessage());
		}
	}

	/**
	 * Writes one labelled radio input. A null key would mean no value attribute, with the label
	 * used for the match instead. attributesText is appended as given while the label is quoted.
	 */
	private void outputOption(JspWriter out, Object oLabel, Object oVal) throws IOException {
		String label = oLabel.toString();
		String value = (oVal != null) ? oVal.toString() : null;

		out.print("<label><input type=\"radio\" name=\"" + Util.quote(name) + "\"");

		if (value != null) {
			out.print(" value=\"" + Util.quote(value) + "\"");
		}

		if (value == null) {
			value = label;
		}

		if (selected != null && selected.equals(value)) {
			out.print(" checked=\"checked\"");
		}

		if (attributesText != null) {
			out.print(attributesText + " ");
		}

		out.print("/>");
		out.print(Util.quote(label));
		out.print("</label>");
	}

	/**
	 * release clears the evaluated values and attributes so a reused handler does not carry them
	 * into its next use.
	 */
	public int doEndTag() throws JspException {
		try {
			release();
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}
	}

	public void setName(String x) {
		name_ = x;
	}

	public void setAttributes(Map x) {
		attributes = x;
	}

	public void setAttributesText(String x) {
		attributesText = x;
	}

	public void setBean(String x) {
		beanId = x;
	}

	public void setDefault(String x) {
		dVal_ = x;
	}

	public String getdVal() {
		return dVal;
	}

	/**
	 * doStartTag reassigns dVal from the default expression, so a value set here beforehand does
	 * not reach rendering.
	 */
	public void setdVal(String dVal) {
		this.dVal = dVal;
	}

	public void setOptions(Map x) {
		options = x;
	}

	public void setOptionLabels(List x) {
		optionLabels = x;
	}

	public void setOptionValues(List x) {
		optionValues = x;
	}

	public String getName() {
		return name;
	}

	public String getDefault() {
		return dVal;
	}

	public String getBean() {
		return beanId;
	}

	public String getAttributesText() {
		return attributesText;
	}

	public Map getAttributes() {
		return attributes;
	}

	public List getOptionLabels() {
		return optionLabels;
	}

	public List getOptionValues() {
		return optionValues;
	}

	public Map getOptions() {
		return options;
	}

	public void setIndex(String index) {
		index_ = index;
	}

	public void setKey(String key) {
		key_ = key;
	}

	public void setType(String type) {
		type_ = type;
	}

	public String getXmlpath() {
		return xmlpath;
	}

	public void setXmlpath(String xmlpath) {
		this.xmlpath = xmlpath;
	}

	public void setReq(String req) {
		req_ = req;
	}

	public void setDsp(String dsp) {
		dsp_ = dsp;
	}

	public void setDspName(String dspName) {
		dspName_ = dspName;
	}

	public void set_class(String _class) {
		_class_ = _class;
	}

	public boolean isDspValue() {
		return dspValue;
	}

	public void setDspValue(boolean dspValue) {
		this.dspValue = dspValue;
	}

	public String getExcludes() {
		return excludes;
	}

	public void setExcludes(String excludes) {
		this.excludes = excludes;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getRowNum() {
		return rowNum;
	}

	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPrivid() {
		return privid;
	}

	public void setPrivid(String privid) {
		this.privid = privid;
	}

	public String getPrivdesc() {
		return privdesc;
	}

	public void setPrivdesc(String privdesc) {
		this.privdesc = privdesc;
	}

	/**
	 * The selected value is taken, in order of priority, from the response value (read from the
	 * XML package when xmlpath is set), then the bean property, then the request parameter, then
	 * the default. Options come from Util.getParamDetails only when no options map was given and
	 * type is set.
	 */
	@Override
	public void initTagData() throws Exception {
		String beanValue = null;
		String rspValue = null;

		beanValue = (beanId != null) ? (Util.beanPropertyValue(pageContext.findAttribute(beanId), name)) : null;
		if (getXmlpath() != null) {
			rspValue = Util.getPkgValue(pageContext, index, name, getXmlpath());
		} else {
			rspValue = Util.getRspValue(pageContext, index, name);
		}

		if (rspValue != null) {
			selected = rspValue;
		} else if (beanValue != null) {
			selected = beanValue;
		} else {
			selected = pageContext.getRequest().getParameter(name);
			if (selected == null && dVal != null) {
				selected = dVal;
			}
		}
		if (options == null && type != null) {
			options = Util.getParamDetails(type, key);
		}
	}

	/**
	 * With isValue true, returns the raw selected value. Otherwise collects the label of each
	 * non-excluded option whose key matches selected and hands the labels to
	 * PagePrivUtil.generateResult. It relies on selected having been set by initTagData. Because
	 * the last row drains the iterator, every key is visited for any rowNum of 1 or more, so
	 * rowNum does not change which labels are found; a bad rowNum throws uncaught here.
	 */
	@Override
	public String getShowValue(boolean isValue) {
		if (isValue)
			return selected;

		List<String> resultTxt = new ArrayList<String>();

		if (options != null) {
			Set valueSet = options.keySet();
			int checklength = valueSet.size(); // 获取选项个数
			if (rowNum == null || rowNum.equals("")) {
				rowNum = "1"; // 默认值，如果为空则为一行
			}
			int row = Integer.parseInt(rowNum); // 将字符型转成数值型

			String[] excludes = null;
			if (getExcludes() != null && !"".equals(getExcludes())) {
				excludes = getExcludes().split(","); // 将字符串以逗号分隔开来保存在数组中
			}
			Iterator itr = valueSet.iterator();
			Object oVal;
			Object oLabel;
			boolean isExclude = false;
			for (int i = 0; i < row; i++) { // 外循环控制行数
				for (int j = 0; j < (checklength) / row || (i == row - 1 && itr.hasNext()); j++) { // 内循环控制每行的个数，余下的放在最后一行

					if (itr.hasNext()) {
						oVal = itr.next();
						oLabel = options.get(oVal);
						if (oVal == null || String.valueOf(oVal).equals("%")) { // 值为%直接跳过不显示
							j--;
							continue;
						}

						if (excludes != null) {
							isExclude = false;
							int excludesLen = excludes.length;

							for (int k = 0; k < excludesLen; k++) { // 循环判断不排例的值中是否include了当前
								if (oVal.equals(excludes[k])) {
									isExclude = true;
									break;
								}
							}

							if (isExclude == false) { // 判断是否为当前排例值
								String checkedTxt = getCheckedTxt(oLabel, oVal);
								if (!StringUtil.isNullOrEmpty(checkedTxt)) {
									resultTxt.add(checkedTxt);
								}
							}

						} else {
							String checkedTxt = getCheckedTxt(oLabel, oVal);
							if (!StringUtil.isNullOrEmpty(checkedTxt)) {
								resultTxt.add(checkedTxt);
							}
						}

					}

				}
			}
		}

		return PagePrivUtil.generateResult(resultTxt);
	}

	/**
	 * Does nothing; the readonly flag is ignored for this tag.
	 */
	@Override
	public void setTagReadonly(boolean flag) {

	}

	/**
	 * Uses the same match rule as outputOption: returns the label when the key's string form
	 * equals selected, else an empty string, which the caller drops.
	 */
	private String getCheckedTxt(Object oLabel, Object oVal) {
		String label = oLabel.toString();
		String value = (oVal != null) ? oVal.toString() : null;

		if (value == null) {
			value = label;
		}

		if (selected != null && selected.equals(value)) {
			return label;
		}
		return "";
	}

	/**
	 * The privilege id falls back from privid to id to name, treating empty strings as unset.
	 */
	@Override
	public String getPrivId() {
		if (StringUtil.isNullOrEmpty(this.privid)) {
			return StringUtil.isNullOrEmpty(this.id) ? name : id;
		} else {
			return privid;
		}
	}

}
