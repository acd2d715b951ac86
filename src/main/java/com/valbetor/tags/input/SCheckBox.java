/*
 * Renders a JSP custom tag as a table of HTML checkboxes, one per entry of an options map, and
 * marks as checked the values that are already selected. doStartTag first evaluates the EL
 * attributes and requires a non-empty name. It then asks PagePrivUtil.initPrivData whether to
 * render at all, writes the table, calls initTagData to build the chosen set (and options, if
 * needed), and emits one cell per option through outputOption. getShowValue and getCheckedTxt give
 * a text view of the same state, matching options against chosen the same way outputOption does.
 * Each match removes its key from chosen, so that map shrinks as options are processed; doEndTag
 * clears every field through release.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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

/**
 * Setters for attributes that have an underscore-suffixed twin (name_, type_, key_, dVal_, index_,
 * req_, dsp_, dspName_, _class_) store the raw expression, and evaluateExpressions later fills the
 * plain field. All other setters store values that are used as given.
 */
public class SCheckBox extends TagSupport implements TagPrivInterface {

	private static final long serialVersionUID = -3539683410417308451L;
	private static Log log = new Log(SCheckBox.class.getName());
	private String rowNum;
	private String splitStr;
	private String name;
	private String name_;
	private String dVal;
	private String dVal_;
	private List dValArray;
	private Map attributes;
	private Map options;
	private String attributesText;
	private String beanId;
	private List optionLabels;
	private List optionValues;
	/**
	 * Used as a set: keys are the selected values and every value is null. Entries are removed as
	 * options match them, so after rendering only unmatched selections remain.
	 */
	private HashMap chosen;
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

	public SCheckBox() {
	}

	/**
	 * This method is invoked by the container indicating that the instance will
	 * no longer be used.
	 */
	@Override
	public void release() {
		// Runs from doEndTag as well as from the container, so each use of a pooled instance
		// starts with cleared attributes, options and chosen state.
		super.release();

		splitStr = null;
		name = null;
		dVal = null;
		dValArray = null;
		attributes = null;
		options = null;
		attributesText = null;
		beanId = null;
		optionLabels = null;
		optionValues = null;
		chosen = null;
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
	 * Helper to evaluate the tag's attributes.
	 * 
	 * @exception JspException
	 *                if an error occurs
	 */
	private void evaluateExpressions() throws JspException {
		// Each evalNotNull call turns a missing attribute into NullAttributeException, which is
		// mapped to null, so an absent attribute is never an error here. The dVal_ expression is
		// evaluated under the attribute name "default", matching setDefault.
		try {
			name = (String) ExpressionUtil.evalNotNull("scheckbox", "name",
					name_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			name = null;
		}
		try {
			type = (String) ExpressionUtil.evalNotNull("scheckbox", "type",
					type_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			type = null;
		}
		try {
			key = (String) ExpressionUtil.evalNotNull("scheckbox", "key", key_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			key = null;
		}
		try {
			dVal = (String) ExpressionUtil.evalNotNull("scheckbox", "default",
					dVal_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dVal = null;
		}
		try {
			index = (String) ExpressionUtil.evalNotNull("scheckbox", "index",
					index_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			index = null;
		}
		try {
			req = (String) ExpressionUtil.evalNotNull("scheckbox", "req", req_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			req = null;
		}
		try {
			dsp = (String) ExpressionUtil.evalNotNull("scheckbox", "dsp", dsp_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dsp = null;
		}
		try {
			dspName = (String) ExpressionUtil.evalNotNull("scheckbox",
					"dspName", dspName_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dspName = null;
		}
		try {
			_class = (String) ExpressionUtil.evalNotNull("scheckbox", "_class",
					_class_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			_class = null;
		}
	}

	/**
	 * Callback from the JSP container when the tag has been entered.
	 * 
	 * @return EVAL_BODY_INCLUDE, or SKIP_BODY when the privilege check says so
	 */
	@Override
	public int doStartTag() throws JspException {
		try {
			evaluateExpressions();
			// The name is required because it becomes the checkbox name, the bean property and the
			// request parameter used by initTagData.
			if (name == null || name.equals("")) {
				throw new JspTagException("invalid null or empty 'name'");
			}
			// An unset bean falls back to the default form bean id, while an explicit empty string
			// turns bean lookup off: a null beanId makes initTagData skip bean values.
			if (beanId == null) {
				beanId = Util.defaultFormBeanId(this);
			} else if (beanId.length() == 0) {
				beanId = null;
			}
			// A SKIP_BODY status returns before anything is written, so the whole control,
			// including its field wrapper, is omitted.
			int status = PagePrivUtil.initPrivData(this, pageContext, id, name, privid,
					attributesText);
			if (status == SKIP_BODY) {
				return SKIP_BODY;
			}

			JspWriter out = pageContext.getOut();

			boolean isRequired = false;
			// Only the exact string "1" marks the field as required; any other value, or none,
			// leaves it optional.
			if (this.req != null && this.req.equals("1")) {
				isRequired = true;
			}
			out.write(Util.getInputFieldStart(dspName, dsp, isRequired));

			// Start of table
			out.print("<table style = \"border:0px;font-size:12px;\"");
			Util.printAttributes(out, attributes);
			if (dspName != null) {
				out.print(" displayname=\"" + Util.quote(dspName) + "\" ");
			}
			// When next is set, pressing Enter (key code 13) calls the page's nextInput function
			// with next and the index, or with an empty string when there is no index.
			if (next != null) {
				if (index != null) {
					out
							.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {nextInput('"
									+ next + "','" + index + "');};\"");
				} else {
					out
							.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {nextInput('"
									+ next + "', '');};\"");
				}
			}
			out.print(">");
			// Must run before the loop, because it builds chosen and may load options from type
			// and key.
			this.initTagData();

			if (this.options != null) {
				Set valueSet = this.options.keySet();
				// Removing from the key-set view also deletes the "%" entry from the options map
				// itself, so it is neither counted nor shown.
				valueSet.remove("%");
				int checklength = valueSet.size();
				if (rowNum == null || rowNum.equals("")){
					rowNum = "1";
				}
				// A non-numeric rowNum throws NumberFormatException, and "0" makes the division
				// below throw ArithmeticException. Both are caught at the end and rethrown as
				// JspTagException.
				int row = Integer.parseInt(rowNum);
				int i, j, k;
				String excludes[] = null;
				if (getExcludes() != null && !"".equals(getExcludes())) {
					excludes = getExcludes().split(",");
				}
				Iterator itr = valueSet.iterator();
				boolean isExclude = false;
				// Display check boxes
				int remainder = checklength % row;
				int col = checklength / row;
				if (remainder != 0) {
					col = col + 1;
				}
				for (i = 1; i <= row; ++i) {
					out.print("<tr style=\"border:0px;\">");
					for (j = 1; j <= col; ++j) {
						// The last column is filled only in the first remainder rows, or in every
						// row when the options divide evenly.
						if (j != col || i <= remainder || remainder == 0) {
							if (itr.hasNext()) {
								Object oVal = itr.next();
								Object oLabel = this.options.get(oVal);
								// A null key gives no cell, and j-- gives its position to the next
								// entry.
								if (oVal == null
										|| String.valueOf(oVal).equals("%")) {
									j--;
									continue;
								}

								// Exclusion compares the key with each comma-separated piece using
								// equals, with no trimming. So only String keys that match a piece
								// exactly are dropped, and "a, b" excludes " b" rather than "b".
								// An excluded entry still uses up its grid position, so its row
								// has one cell fewer.
								if (excludes == null) {
									outputOption(out, oLabel, oVal);
								} else {
									isExclude = false;
									int excludesLen = excludes.length;
									for (k = 0; k < excludesLen; k++) {
										if (oVal.equals(excludes[k])) {
											isExclude = true;
											break;
										}
									}
									if (!isExclude) {
										outputOption(out, oLabel, oVal);
									}
								}
							}
						}
					}
					out.print("</tr>");
				}
			}

			out.print("</table>");
			out.write(Util.getInputFieldEnd(dsp));
			return EVAL_BODY_INCLUDE;
		} catch (Exception ex) {
			log.logError(ex);
			throw new JspTagException(ex.getMessage());
		}
	}

	/**
	 * output options
	 * @param out
	 * @param oLabel
	 * @param oVal
	 * @throws IOException
	 */
	private void outputOption(JspWriter out, Object oLabel, Object oVal) throws IOException {
		// The label must be non-null. When the key is null, the label is used to look the option
		// up in chosen.
		String label = oLabel.toString();
		String value = (oVal != null) ? oVal.toString() : null;
		out.print("<td style=\"border:0px;\"><label><input type=\"checkbox\" name=\""
				+ Util.quote(name) + "\"");
		if (value != null) {
			out.print(" value=\"" + Util.quote(value) + "\"");
		}
		if (value == null)
			value = label;
		// Removing the match means each selected value checks at most one box, and only unmatched
		// selections remain for getShowValue(true).
		if (this.chosen.containsKey(value)) {
			this.chosen.remove(value);
			out.print(" checked=\"checked\"");
		}

		// The text is printed unescaped right after the previous attribute, with no space before
		// it.
		if (this.attributesText != null)
			out.print(this.attributesText + " ");

		out.print("/>");
		out.print(Util.quote(label));
		out.print("</label></td>");
	}

	/**
	 * Callback from the JSP container when the tag has been completed.
	 * 
	 * @return EVAL_PAGE
	 */
	@Override
	public int doEndTag() throws JspException {
		try {
			release();
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}
	}

	/**
	 * Sets the name parameter.
	 * 
	 * @param x
	 *            the new value for the name parameter
	 */
	public void setName(String x) {
		this.name_ = x;
	}

	public void setAttributes(Map x) {
		this.attributes = x;
	}

	public void setAttributesText(String x) {
		this.attributesText = x;
	}

	/**
	 * Sets the optional bean argument.
	 * 
	 * @param x
	 *            the new value for the bean parameter
	 */
	public void setBean(String x) {
		this.beanId = x;
	}

	/**
	 * Sets the default parameter.
	 * 
	 * @param x
	 *            the new value for the default parameter
	 */
	public void setDefault(String x) {
		this.dVal_ = x;
	}

	/**
	 * The three overloads all replace dValArray. The array form copies into a new list, the map
	 * form keeps the toString of each key, and the list form stores the given list itself.
	 */
	public void setDefaults(String[] x) {
		dValArray = new ArrayList();
		for (int i = 0; i < x.length; i++) {
			dValArray.add(x[i]);
		}
	}

	public void setDefaults(Map x) {
		dValArray = new ArrayList();
		for (Iterator it = x.keySet().iterator(); it.hasNext();) {
			dValArray.add(it.next().toString());
		}
	}

	public void setDefaults(List c) {
		dValArray = c;
	}

	/**
	 * Sets the otions property.
	 * 
	 * @param x
	 *            the new value for the options property
	 */
	public void setOptions(Map x) {
		this.options = x;
	}

	/**
	 * Sets the optionLabels property.
	 * 
	 * @param x
	 *            the new value for the optionLabels property
	 */
	public void setOptionLabels(List x) {
		this.optionLabels = x;
	}

	/**
	 * Sets the optionValues property
	 * 
	 * @param x
	 *            the new value for the optionValues property
	 */
	public void setOptionValues(List x) {
		this.optionValues = x;
	}

	/**
	 * @return Returns the chosen.
	 */
	public HashMap getChosen() {
		return chosen;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the dVal.
	 */
	public String getDefault() {
		return dVal;
	}

	/**
	 * @return Returns the beanId.
	 */
	public String getBean() {
		return beanId;
	}

	/**
	 * @return Returns the attributesText.
	 */
	public String getAttributesText() {
		return attributesText;
	}

	/**
	 * @return Returns the attributes.
	 */
	public Map getAttributes() {
		return attributes;
	}

	/**
	 * @return Returns the dValArray.
	 */
	public List getDefaults() {
		return dValArray;
	}

	/**
	 * @return Returns the optionLabels.
	 */
	public List getOptionLabels() {
		return optionLabels;
	}

	/**
	 * @return Returns the optionValues.
	 */
	public List getOptionValues() {
		return optionValues;
	}

	/**
	 * @return Returns the options.
	 */
	public Map getOptions() {
		return options;
	}

	/**
	 * @param index
	 *            Sets the index
	 */
	public void setIndex(String index) {
		this.index_ = index;
	}

	/**
	 * @param key
	 *            Sets the key
	 */
	public void setKey(String key) {
		this.key_ = key;
	}

	/**
	 * @param type
	 *            Sets the type
	 */
	public void setType(String type) {
		this.type_ = type;
	}

	public String getXmlpath() {
		return xmlpath;
	}

	public void setXmlpath(String xmlpath) {
		this.xmlpath = xmlpath;
	}

	/**
	 * Sets the req
	 * 
	 * @param req
	 *            value of property
	 */
	public void setReq(String req) {
		this.req_ = req;
	}

	/**
	 * Sets the dsp
	 * 
	 * @param dsp
	 *            value of property
	 */
	public void setDsp(String dsp) {
		this.dsp_ = dsp;
	}

	public void setDspName(String dspName) {
		this.dspName_ = dspName;
	}

	public void set_class(String _class) {
		this._class_ = _class;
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

	public String getSplitStr() {
		return splitStr;
	}

	public void setSplitStr(String splitStr) {
		this.splitStr = splitStr;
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
	 * Picks the selected values from the first source that has any. The order is: the package
	 * values (when xmlpath is set) or response values; then the bean property values; then the
	 * request parameter values; then the defaults. Bean values are fetched whenever beanId is set,
	 * even if an earlier source wins.
	 */
	public void initTagData() throws Exception {
		String[] beanValues = (this.beanId != null) ? Util.beanPropertyValues(
				pageContext.findAttribute(this.beanId), this.name) : null;
		String rspValues[] = null;
		if (getXmlpath() != null) {
			rspValues = Util
					.getPkgValues(pageContext, index, name, getXmlpath());
		} else {
			rspValues = Util.getRspValues(pageContext, index, name);
		}

		String[] selected;
		// An unset or empty splitStr becomes ",", and the field keeps that value until release.
		if (splitStr == null || splitStr.equals("")) {
			splitStr = ",";
		}
		if (rspValues != null && rspValues.length > 0) {
			if (splitStr == null && "".equals(splitStr)) {
				selected = rspValues;
			} else {
				// Only the first response value is split, and String.split treats splitStr as a
				// regular expression. Example: {"a,b"} with "," gives {"a", "b"}.
				selected = rspValues[0].split(splitStr);

			}
		} else if (beanValues != null) {
			selected = beanValues;
		}
		else {
			selected = pageContext.getRequest().getParameterValues(name);
			if (selected == null) {
				// toArray fills the first size slots and nulls the extra slot, which dVal then
				// overwrites. Example: defaults [x, y] with default z give {x, y, z}. The list
				// elements must be Strings, or the copy into String[] fails.
				if (this.dValArray != null && this.dVal != null) {
					selected = new String[this.dValArray.size() + 1];
					selected = (String[]) this.dValArray.toArray(selected);
					selected[this.dValArray.size()] = this.dVal;
				} else if (this.dValArray != null) {
					selected = (String[]) this.dValArray
							.toArray(new String[] {});
				} else if (this.dVal != null) {
					selected = new String[] { this.dVal };
				}
			}
		}

		// chosen is rebuilt on each call, and null entries are skipped so they cannot match an
		// option.
		this.chosen = new HashMap();
		if (selected != null) {
			for (int i = 0; i < selected.length; ++i) {
				if (selected[i] != null)
					this.chosen.put(selected[i], null);
			}
		}

		// If options is null and type is not null, get the param details.
		if (this.options == null && this.type != null) {
			// The options come from the type and key only when no options map was supplied.
			this.options = Util.getParamDetails(this.type, this.key);
		}
	}

	/**
	 * With isValue true, the remaining chosen keys are joined with commas in HashMap iteration
	 * order; the result is "" when chosen is null or empty. Otherwise, the labels of options found
	 * in chosen are collected and passed to PagePrivUtil.generateResult.
	 */
	public String getShowValue(boolean isValue) {
		String showValue = "";
		if (isValue) {
			if (chosen != null && !chosen.isEmpty()) {
				Object[] ks = chosen.keySet().toArray();
				for (int i = 0; i < ks.length; i++) {
					showValue = showValue + ((i > 0) ? "," : "")
							+ ks[i].toString();
				}
			}
			return showValue;
		} else {
			List<String> resultTxt = new ArrayList<String>();
			String checkedTxt = "";
			if (this.options == null) {
				return PagePrivUtil.generateResult(resultTxt);
			}
			// Unlike doStartTag, "%" is not removed from the key set here; it is counted in
			// checklength and skipped in the loop.
			Set valueSet = this.options.keySet();
			int checklength = valueSet.size();
			if (rowNum == null || rowNum.equals("")){
				rowNum = "1";
			}
			int row = Integer.parseInt(rowNum);
			int i, j, k;
			String excludes[] = null;
			if (getExcludes() != null && !"".equals(getExcludes())) {
				excludes = getExcludes().split(",");
			}
			Iterator itr = valueSet.iterator();
			boolean isExclude = false;
			// Each row takes checklength / row entries and the last row takes whatever is left, so
			// every entry is visited. Example: 7 entries in 3 rows visit 2, 2 and 3. When there
			// are fewer entries than rows, only the last row visits any.
			for (i = 0; i < row; ++i) {
				// 余下的选项放在最后一行
				for (j = 0; j < checklength / row || (i == row - 1 && itr.hasNext()); ++j) {					
					if (itr.hasNext()) {
						Object oVal = itr.next();
						Object oLabel = this.options.get(oVal);
						if (oVal == null || String.valueOf(oVal).equals("%")) {
							j--;
							continue;
						}
						if (excludes == null) {
							checkedTxt = getCheckedTxt(oLabel, oVal);
							// An empty result means the option was not selected, so only the
							// labels of checked options are collected.
							if (!StringUtil.isNullOrEmpty(checkedTxt)){
								resultTxt.add(checkedTxt);
							}
						} else {
							isExclude = false;
							int excludesLen = excludes.length;
							for (k = 0; k < excludesLen; k++) {
								if (oVal.equals(excludes[k])) {
									isExclude = true;
									break;
								}
							}
							if (!isExclude) {
								checkedTxt = getCheckedTxt(oLabel, oVal);
								if (!StringUtil.isNullOrEmpty(checkedTxt)){
									resultTxt.add(checkedTxt);
								}
							}
						}
					}
				}
			}
			return PagePrivUtil.generateResult(resultTxt);
		}
	}

	public void setTagReadonly(boolean flag) {

	}

	/**
	 * Matches the same way as outputOption and consumes the chosen entry, so a label is returned
	 * at most once per selected value. chosen must already be built by initTagData.
	 */
	public String getCheckedTxt(Object oLabel, Object oVal) {
		String label = oLabel.toString();
		String value = (oVal != null) ? oVal.toString() : null;

		if (value == null)
			value = label;
		if (this.chosen.containsKey(value)) {
			this.chosen.remove(value);
			return label;
		}

		return "";
	}

	/**
	 * The privilege id falls back first to id and then to name when privid is null or empty.
	 */
	public String getPrivId() {
		if (StringUtil.isNullOrEmpty(privid)){
			return StringUtil.isNullOrEmpty(id)?name:id;
		}
		return privid;
	}
}
