/*
 * Static helpers shared by the tag handlers: HTML escaping and attribute printing, reflective
 * bean-property reads, wrapper markup for labelled fields, formatting of dates, money and
 * truncated strings, and lookups into the XML response document, the parameter dictionaries and a
 * remote privilege service. Every response lookup starts from getRspPkg, which wraps the "xmlDoc"
 * attribute in a PkgUtil, and yields null when there is no such document. The dictionary helpers
 * go through AbstractParameterFactory and wrap failures in BimisException, while the formatters
 * fall back to their input on errors.
 */
package com.valbetor.tags.common;

import com.valbetor.jraf.BimisException;
import com.valbetor.jraf.services.AbstractParameter;
import com.valbetor.jraf.services.AbstractParameterFactory;
import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.Money;
import com.valbetor.jraf.util.PkgUtil;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.jraf.web.HttpProcesser;
import com.valbetor.jraf.web.SwitchCenter;
import com.valbetor.tags.input.Form;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * <p>
 * Miscellaneous utility methods for the tag handlers
 * </p>
 */

@SuppressWarnings("unchecked")
public class Util {
	
	private static Log log = new Log(Util.class);
	
	private static Map options = new HashMap();
	
	/**
	 * Writes each entry as key="value" followed by a space, escaping both through quote; a null
	 * value repeats the key, so {"disabled": null} prints disabled="disabled".
	 */
	public static void printAttributes(JspWriter out, Map attributes)
			throws JspTagException, IOException {

		if (attributes != null) {
			Iterator i = attributes.keySet().iterator();
			while (i.hasNext()) {
				Object oKey = i.next();
				Object oVal = attributes.get(oKey);
				if (!(oKey instanceof String)
						|| (oVal != null && !(oVal instanceof String))) {
					throw new JspTagException(
							"all members in attributes Map must be Strings");
				}
				String key = (String) oKey;
				String value = (String) oVal;

				// A reserved key aborts with JspTagException after the earlier entries have
				// already been printed.
				if (key.equals("name") || key.equals("value")
						|| key.equals("type") || key.equals("checked")) {
					throw new JspTagException("illegal key '" + key
							+ "'found in attributes Map");
				}
				if (value == null) {
					value = key; // should we throw an exception
					// instead????
				}
				out.print(quote(key) + "=\"" + quote(value) + "\" ");
			}
		}
	}

	public static String quote(String x) {
		if (x == null)
			return null;
		// The & must be escaped first; if it ran after the others, the & in &lt; would be turned
		// into &amp;lt;.
		x = replace(x, "&", "&amp;");
		x = replace(x, "\"", "&quot;");
		x = replace(x, "<", "&lt;");
		x = replace(x, ">", "&gt;");
		return x;
	}

	public static String encodeUrl(String x) throws UnsupportedEncodingException {
		// The charset is fixed to GBK, so non-ASCII characters become GBK byte escapes rather than
		// UTF-8 ones.
		return URLEncoder.encode(x, "GBK");
	}

	// poor man's String.replaceAll()
	public static String replace(String subject, String find, String replace) {
		// Copies the text before each match, then the replacement: replace("a&b&", "&", "&amp;")
		// appends "a", "&amp;", "b", "&amp;" and then the empty tail.
		StringBuffer buf = new StringBuffer();
		int l = find.length();
		int s = 0;
		for (int i = subject.indexOf(find); i != -1; i = subject.indexOf(find,
				s)) {
			buf.append(subject.substring(s, i));
			buf.append(replace);
			s = i + l;
		}
		buf.append(subject.substring(s));
		return buf.toString();
	}

	// return bean property value
	public static Object beanPropertyValueObject(Object bean, String name)
			throws javax.servlet.jsp.JspTagException {
		// Tries a JavaBean read method, then get(Object), then get(String); returns null for a
		// null bean or when none of them applies.
		if (bean != null) {
			Method reader = null;
			Object[] params = null;
			// first, try standard JavaBean metaphor (a getter is enough)
			try {
				PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
				for (int i = 0; i < props.length; i++) {
					// If no descriptor matches, or the match has no read method, the
					// IntrospectionException hands over to the map-style getters.
					if (props[i].getName().equals(name)) {
						reader = props[i].getReadMethod();
					}
				}
				if (reader == null) {
					throw new IntrospectionException("no readable property " + name);
				}
			} catch (IntrospectionException ex) { // no simple bean property
				// next, try a HashMap-like getter method
				try {
					// The property name is passed as the single argument, so a Map bean answers
					// with its entry for that key.
					reader = bean.getClass().getMethod("get",
							new Class[] { Object.class });
					params = new Object[] { name };
				} catch (NoSuchMethodException nsme) {
					// next, try a getter method taking a String key
					try {
						reader = bean.getClass().getMethod("get",
								new Class[] { String.class });
						params = new Object[] { name };
					} catch (NoSuchMethodException nsme2) {
					}
				}
			}

			if (reader == null) {
				return null;
			}

			// params stays null for a JavaBean getter, which takes no arguments.
			try {
				// get value - if access fails, return null
				return reader.invoke(bean, params);
			} catch (IllegalAccessException e) {
				return null;
			} catch (IllegalArgumentException e) {
				return null;
			} catch (InvocationTargetException e) {
				throw new javax.servlet.jsp.JspTagException(
						"Exception getting property \"" + name + "\" from bean "
								+ bean.getClass().getName() + ": "
								+ e.getTargetException());
			}
		}
		return null;
	}

	public static String beanPropertyValue(Object bean, String name)
			throws javax.servlet.jsp.JspTagException {

		Object value = beanPropertyValueObject(bean, name);
		return (value != null) ? value.toString() : null;
	}

	public static String[] beanPropertyValues(Object bean, String name)
			throws javax.servlet.jsp.JspTagException {
		Object value = beanPropertyValueObject(bean, name);
		if (value != null) {
			// Arrays are converted element by element, keeping null elements, so int[] {1, 2}
			// gives {"1", "2"}; any other value becomes a one-element array.
			if (value.getClass().isArray()) {
				int n = Array.getLength(value);
				String[] strs = new String[n];
				for (int i = 0; i < n; i++) {
					Object o = Array.get(value, i);
					strs[i] = (o != null) ? o.toString() : null;
				}
				return strs;
			} else {
				return new String[] { value.toString() };
			}
		}
		return null;
	}

	public static Form findFormTag(Tag tag) {
		// Nearest enclosing Form tag, or null outside a form.
		Tag formTag = TagSupport.findAncestorWithClass(tag,
				Form.class);

		if (formTag != null) {
			return (Form) formTag;
		}

		return null;
	}

	public static String defaultFormBeanId(Tag tag) {
		// Bean id of the enclosing form, or null outside a form.
		Form form = findFormTag(tag);
		if (form != null) {
			return form.getBean();
		} else {
			return null;
		}
	}

	public static String getInputFieldStart(String name) {
		return getInputFieldStart(name, null);
	}

	public static String getInputFieldStart(String name, String style) {
		return getInputFieldStart(name, style, false);
	}

	/**
	 * Style SP gives nested spans and TD gives a label cell plus an opened value cell, both
	 * matched without regard to case. A required field gets a red asterisk before the escaped
	 * label, and an empty label keeps the wrapper without label text. Any other non-empty style
	 * yields "". The markup must be closed by getInputFieldEnd with the same style.
	 */
	public static String getInputFieldStart(String name, String style,
			boolean isRequired) {
		StringBuffer out = new StringBuffer();
		if (style != null && !"".equals(style)) {
			// The label ends with a full-width colon.
			String dspname = Util.quote(name) + "：";
			if (isRequired) {
				dspname = "<font color='red'>*</font>" + Util.quote(name) + "：";
			}
			if (style.equalsIgnoreCase("SP")) {
				if (name != null && !name.equals("")) {
					out.append("<span class='inputfield'><span class='inputname'>")
							.append(dspname)
							.append("</span>\n")
							.append("<span class='inputvalue'>\n");
				} else {
					out.append("<span class='inputfield'>").append(
							"<span class='inputvalue'>\n");
				}
			} else if (style.equalsIgnoreCase("TD")) {
				if (name != null && !name.equals("")) {
					out.append("<td class='form-label'>").append(dspname)
							.append("</td>\n").append(
									"<td class='form-value'>\n");
				} else {
					out.append("<td class='form-label'></td>\n").append(
							"<td class='form-value'>\n");
				}
			}
		} else {
			return "";
		}
		return out.toString();
	}

	public static String getInputFieldEnd() {
		return getInputFieldEnd(null);
	}

	/**
	 * Closes what getInputFieldStart opened for the same style; an unknown, null or empty style
	 * gives "".
	 */
	public static String getInputFieldEnd(String style) {
		StringBuffer out = new StringBuffer();
		if (style != null && !"".equals(style)) {
			if (style.equalsIgnoreCase("SP")) {
				out.append("\n</span></span>\n");
			} else if (style.equalsIgnoreCase("TD")) {
				out.append("\n</td>\n");
			}
		} else {
			return "";
		}
		return out.toString();
	}

	/**
	 * Dispatches on type, ignoring case, to the Date, Money or String formatter; null input stays
	 * null, and a null or unknown type or any exception returns the object unchanged.
	 */
	public static Object formatValue(Object obj, String type, String pattern) {
		try {
			if (obj == null) {
				return null;
			}
			if(type == null){
				return obj;
			}
			if (type.equalsIgnoreCase("Date")) {
				return formatDate(obj, type, pattern);
			} else if (type.equalsIgnoreCase("Money")) {
				return formatMoney(obj, type, pattern);
			} else if (type.equalsIgnoreCase("String")) {
				return formatString(obj, type, pattern);
			}
			return obj;
		} catch (Exception e) {
			return obj;
		}
	}

	/**
	 * pattern is the length passed to StringUtil.substr from position 0; a non-numeric or null
	 * pattern returns the whole text, and null input gives "".
	 */
	public static String formatString(Object obj, String type, String pattern) {
		if (obj == null) {
			return "";
		}
		try {
			int len = 0;
			try {
				len = Integer.parseInt(pattern);
			} catch(Exception e) {
				return obj.toString();
			}
			return StringUtil.substr(obj.toString(), 0, len);			
		} catch (Exception e) {
			return obj.toString();
		}
	}

	public static String formatMoney(Object obj, String type, String pattern) {
		try {
			if (obj == null) {
				return "";
			}
			if (pattern == null) {
				return obj.toString();
			} else {
				// big delegates to Money.changeToBig, comm groups thousands with two decimals,
				// curr adds the locale's currency sign, and any other pattern is used as a
				// DecimalFormat pattern.
				if ("big".equals(pattern)) {
					// 转换成大写
					return Money.changeToBig(obj.toString());
				} else if ("comm".equals(pattern)) {
					// 对金额进行千分位和两位小数格式化
					DecimalFormat df = new DecimalFormat("#,##0.00");
					// For example "1234.5" becomes "1,234.50"; non-numeric text fails to parse,
					// and the catch returns it as given.
					return df.format(Double.parseDouble(obj.toString().trim()));
				} else if ("curr".equals(pattern)) {
					// 对金额进行千分位和两位小数格式化,转换成带货币字符串
					DecimalFormat df = new DecimalFormat("\u00a4#,##0.00");
					return df.format(Double.parseDouble(obj.toString().trim()));
				} else {
					// 按指定格式化方式进行格式化
					DecimalFormat df = new DecimalFormat(pattern);
					return df.format(Double.parseDouble(obj.toString().trim()));
				}
			}
		} catch (Exception e) {
			return obj.toString();
		}
	}

	public static String formatDate(Object obj, String type, String pattern) {
		if (obj == null) {
			return "";
		}
		String retstr = obj.toString();
		try {
			// A string must match the full date-and-time pattern to be parsed, and without a
			// pattern the output keeps only the date part.
			String parsePattern = "yyyy-MM-dd HH:mm:ss";
			String formatPattern = "yyyy-MM-dd";
			if (pattern != null) {
				formatPattern = pattern;
			}
			SimpleDateFormat parser = new SimpleDateFormat(parsePattern);
			SimpleDateFormat formatter = new SimpleDateFormat(formatPattern);
			Date new_date = null;
			// Date objects skip parsing; any other value is parsed from its trimmed text, and a
			// parse failure leaves retstr as the original text.
			if (obj instanceof Date) {
				new_date = (Date) obj;
			} else {
				try {
					new_date = parser.parse(obj.toString().trim());
				} catch (Exception emt) {
					// unparseable values are returned unchanged
				}				
			}

			if (new_date != null) {
				retstr = formatter.format(new_date);
			}
		} catch (Exception e) {
		}

		return retstr;
	}

	/**
	 * With an index, reads the named field from that response record, otherwise from the response
	 * data; index must be numeric, or parseInt throws NumberFormatException.
	 */
	public static String getRspValue(PageContext pc, String index, String name)
			throws JDOMException {
		String rspVal = null;
		PkgUtil pkg = Util.getRspPkg(pc);
		if (pkg != null) {
			if (index != null) {
				rspVal = pkg.getRspRcdVal(Integer.parseInt(index), name);
			} else {
				rspVal = pkg.getRspDataStr(name);
			}
			pkg = null;
		}
		return rspVal;
	}

	/**
	 * Works like getRspValue, but addresses the field through path within the package.
	 */
	public static String getPkgValue(PageContext pc, String index,
			String name, String path) throws JDOMException {
		String pkgVal = null;
		PkgUtil pkg = Util.getRspPkg(pc);
		if (pkg != null) {
			if (index != null) {
				pkgVal = pkg.getRkgVal(Integer.parseInt(index), name, path);
			} else {
				pkgVal = pkg.getPkgStr(name, path);
			}
			pkg = null;
		}
		return pkgVal;
	}

	/**
	 * Multi-valued form of getRspValue, with the same index rule.
	 */
	public static String[] getRspValues(PageContext pc, String index,
			String name) throws JDOMException {
		String[] rspVal = null;
		PkgUtil pkg = Util.getRspPkg(pc);
		if (pkg != null) {
			if (index != null) {
				rspVal = pkg.getRspRcdVals(Integer.parseInt(index), name);
			} else {
				rspVal = pkg.getRspDataStrs(name);
			}
			pkg = null;
		}
		return rspVal;
	}

	public static String[] getPkgValues(PageContext pc, String index,
			String name, String path) throws JDOMException {
		String[] pkgVal = null;
		PkgUtil pkg = Util.getRspPkg(pc);
		if (pkg != null) {
			if (index != null) {
				pkgVal = pkg.getPkgVals(Integer.parseInt(index), name, path);
			} else {
				pkgVal = pkg.getPkgStrs(name, path);
			}
			pkg = null;
		}
		return pkgVal;
	}

	public static List getRspRcdValues(PageContext pc, String name)
			throws JDOMException {
		PkgUtil pkg = Util.getRspPkg(pc);
		if (pkg != null) {
			return pkg.getRspRcdVals(name);
		}
		return null;
	}

	public static List getPkgValues(PageContext pc, String name, String path)
			throws JDOMException {
		PkgUtil pkg = Util.getRspPkg(pc);
		if (pkg != null) {
			return pkg.getPkgVals(name, path);
		}
		return null;
	}

	/**
	 * findAttribute searches page, request, session and application scope in that order; an
	 * attribute that is not a JDOM Document counts as absent.
	 */
	public static PkgUtil getRspPkg(PageContext pc) {
		Object xmldoc = null;
		PkgUtil pkg = null;
		xmldoc = pc.findAttribute("xmlDoc");
		if (xmldoc != null && xmldoc instanceof Document) {
			pkg = new PkgUtil((Document) xmldoc);
		}
		return pkg;
	}

	/**
	 * An unknown parameter type gives an empty map; options come from getEnableOptions, while
	 * getOptdOptions uses getOptions.
	 */
	public static Map getParamDetails(String type,String key) throws BimisException{
		try {
			AbstractParameter param = AbstractParameterFactory.getInstance().getParameter(type);
			if(param == null){
				return new HashMap();
			} 
			return param.getEnableOptions(key);
		} catch (Exception ex) {
			throw new BimisException(
					"com.valbetor.tags.common.Util.getParamDetails()",ex);		
		}
	}

	public static Map getOptdOptions(String type,String key) throws BimisException{		
		try {
			AbstractParameter param = AbstractParameterFactory.getInstance().getParameter(type);
			if(param == null){
				return new HashMap();
			} 
			return param.getOptions(key);
		} catch (Exception ex) {
			throw new BimisException(
					"com.valbetor.tags.common.Util.getOptdOptions()",ex);		
		}
	}
	
	/**
	 * Sends a queryPrivilegeResource request to privilegeTagsActor through SwitchCenter and maps
	 * each Data child to its subsysCode, privType, privCode and privName texts. Errors are only
	 * logged, so a failure returns the entries gathered so far, never null.
	 */
	public static List<Map<String,String>> getPrivilegeResourceDetails(String type, String sysCD) {
		Document xmlDoc = null;
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		try {
			xmlDoc = HttpProcesser.createRequestPackage("funcpub",
					"privilegeTagsActor", "queryPrivilegeResource");
			PkgUtil reqPkg = new PkgUtil(xmlDoc);
			// A failure to add the request fields is only logged, and the request is still sent.
			try {
				reqPkg.addReqData("privType", type);
				reqPkg.addReqData("sysCD", sysCD);
			} catch (JDOMException e) {
				log.logError(e.getMessage());
			}
			Document repXml = SwitchCenter.doPost(xmlDoc);
			
			List<Element> dataList= repXml.getRootElement().getChild("Response").
			                                      getChild("Data").getChildren();
			if (dataList != null && !dataList.isEmpty()){			
				for(Element ele:dataList){
					Map<String,String> bean = new HashMap<String,String>();
					bean.put("subsysCode",ele.getChild("subsysCode").getText());
					bean.put("privType",ele.getChild("privType").getText());
					bean.put("privCode",ele.getChild("privCode").getText());
					bean.put("privName",ele.getChild("privName").getText());
					list.add(bean);
				}
			}
			
		} catch (Exception e) {
			log.logError(e.getMessage());
		} 
		return list;
	}

	/**
	 * Returns the label for value among the key's options, or null when it is absent; an unknown
	 * type yields a message naming the type instead.
	 */
	public static String getParamDetailsData(String type, String key, String value) throws BimisException 
	{
		String dictVal = null;
		try {
			AbstractParameter param = AbstractParameterFactory.getInstance().getParameter(type);			
			if (param == null) {
				return "未知道字典" + type;
			}
			Map m = param.getOptions(key);
			// On a miss the dictionary is refreshed once and read again, so a value added since
			// the last load can still be found.
			if (m.get(value) == null){
				param.refresh();
				m = param.getOptions(key);
			}

			if (null != m.get(value)) {
				dictVal = "" + m.get(value);
			} else {
				log.logWarn("参数值不存在！type=" + type + ",key=" + key + ",value="
						+ value);
			}
		} catch (Exception ex) {
			throw new BimisException(
					"com.valbetor.tags.common.Util.getParamDetails()", ex);
		}
		return dictVal;
	}

}
