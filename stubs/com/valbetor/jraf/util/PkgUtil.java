/*
 * Stand-in for jraf's PkgUtil (com.valbetor.jraf is the maker's framework; no registry serves it).
 * The request and the response package are one XML document:
 *
 * <Package>
 *   <Head><SysName/><Oprid/><Action/><IP/><Language/><Result/><UserID/><UserCD/><Corpcode/></Head>
 *   <Request><PageNo/><PageSize/><Data><field>value</field>...</Data></Request>
 *   <Response><PageNo/><PageSize/><PageCount/><RecordCount/><HintMsg>..</HintMsg>*<ErrorMsg>..</ErrorMsg>*
 *     <Data><field>value</field>...<Record><field>value</field>...</Record>*</Data></Response>
 * </Package>
 *
 * A path (xmlpath) is element names joined by dots, walked from the root element and
 * compared ignoring case: response.data.detail. Index arguments count from 1.
 */
package com.valbetor.jraf.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class PkgUtil {
	private Document pkg;

	public PkgUtil(Document pkg) {
		this.pkg = pkg;
	}

	public Document getPkg() {
		return pkg;
	}

	public static PkgUtil buildPlainPkg() {
		Element root = new Element("Package");
		root.addContent(new Element("Head"));
		root.addContent(new Element("Request").addContent(new Element("Data")));
		return new PkgUtil(new Document(root));
	}

	private static Element child(Element parent, String name) {
		Element child = parent.getChild(name);
		if (child == null) {
			child = new Element(name);
			parent.addContent(child);
		}
		return child;
	}

	private void setHead(String name, Object value) {
		child(child(pkg.getRootElement(), "Head"), name).setText(value == null ? "" : value.toString());
	}

	public void setIP(String ip) { setHead("IP", ip); }
	public void setLanguage(String language) { setHead("Language", language); }
	public void setResult(String result) { setHead("Result", result); }
	public void setSysName(String sysName) { setHead("SysName", sysName); }
	public void setOprid(String oprid) { setHead("Oprid", oprid); }
	public void setAction(String action) { setHead("Action", action); }
	public void setUserID(Long userID) { setHead("UserID", userID); }
	public void setUserCD(String userCD) { setHead("UserCD", userCD); }
	public void setCorpcode(String corpcode) { setHead("Corpcode", corpcode); }

	public void setReqPageNo(Integer pageNo) {
		child(child(pkg.getRootElement(), "Request"), "PageNo").setText(String.valueOf(pageNo));
	}

	public void setReqPageSize(Integer pageSize) {
		child(child(pkg.getRootElement(), "Request"), "PageSize").setText(String.valueOf(pageSize));
	}

	/** appends a field to Request/Data; a name may repeat */
	public void addReqData(String name, String value) throws JDOMException {
		Element field = new Element(name);
		field.setText(value);
		child(child(pkg.getRootElement(), "Request"), "Data").addContent(field);
	}

	private Element response() {
		return pkg.getRootElement().getChild("Response");
	}

	private int rspInt(String name, int absent) {
		Element response = response();
		String text = (response == null) ? null : response.getChildTextTrim(name);
		return StringUtil.asInteger(text, new Integer(absent)).intValue();
	}

	public int getRspPageNo() { return rspInt("PageNo", 1); }
	public int getRspPageSize() { return rspInt("PageSize", -1); }
	public int getRspPageCount() { return rspInt("PageCount", 1); }
	public int getRspRecordCount() { return rspInt("RecordCount", 0); }

	public List getHintMsg() {
		return texts(Collections.singletonList(response()), "HintMsg");
	}

	public List getErrorMsg() {
		return texts(Collections.singletonList(response()), "ErrorMsg");
	}

	private Element data() {
		Element response = response();
		return (response == null) ? null : response.getChild("Data");
	}

	public Element getRspData() throws JDOMException {
		return data();
	}

	private List rspData() {
		return Collections.singletonList(data());
	}

	private List records() {
		Element data = data();
		return (data == null) ? Collections.EMPTY_LIST : data.getChildren("Record");
	}

	/** the elements the path reaches from the root element */
	private List walk(String path) {
		List elements = Collections.singletonList(pkg.getRootElement());
		String[] names = path.split("\\.");
		for (int i = 0; i < names.length; i++) {
			List next = new ArrayList();
			for (Iterator it = elements.iterator(); it.hasNext();) {
				for (Iterator children = ((Element) it.next()).getChildren().iterator(); children.hasNext();) {
					Element child = (Element) children.next();
					if (child.getName().equalsIgnoreCase(names[i])) {
						next.add(child);
					}
				}
			}
			elements = next;
		}
		return elements;
	}

	/** the index-th element, counted from 1 */
	private static List nth(List elements, int index) {
		return (index < 1 || index > elements.size()) ? Collections.EMPTY_LIST
				: Collections.singletonList(elements.get(index - 1));
	}

	/** the texts of the name children of the elements, in order */
	private static List texts(List elements, String name) {
		List texts = new ArrayList();
		for (Iterator it = elements.iterator(); it.hasNext();) {
			Element element = (Element) it.next();
			if (element == null) {
				continue;
			}
			for (Iterator children = element.getChildren(name).iterator(); children.hasNext();) {
				texts.add(((Element) children.next()).getText());
			}
		}
		return texts;
	}

	private static String first(List texts) {
		return texts.isEmpty() ? null : (String) texts.get(0);
	}

	private static String[] array(List texts) {
		return (String[]) texts.toArray(new String[texts.size()]);
	}

	public String getRspDataStr(String name) { return first(texts(rspData(), name)); }
	public String[] getRspDataStrs(String name) { return array(texts(rspData(), name)); }
	public String getRspRcdVal(int index, String name) { return first(texts(nth(records(), index), name)); }
	public String[] getRspRcdVals(int index, String name) { return array(texts(nth(records(), index), name)); }
	public List getRspRcdVals(String name) { return texts(records(), name); }

	public String getPkgStr(String name, String path) { return first(texts(walk(path), name)); }
	public String[] getPkgStrs(String name, String path) { return array(texts(walk(path), name)); }
	public String getRkgVal(int index, String name, String path) { return first(texts(nth(walk(path), index), name)); }
	public String[] getPkgVals(int index, String name, String path) { return array(texts(nth(walk(path), index), name)); }
	public List getPkgVals(String name, String path) { return texts(walk(path), name); }

	/** one map field to text for each Record */
	public List getRspRcdDataMaps() {
		List maps = new ArrayList();
		for (Iterator it = records().iterator(); it.hasNext();) {
			Map map = new LinkedHashMap();
			for (Iterator fields = ((Element) it.next()).getChildren().iterator(); fields.hasNext();) {
				Element field = (Element) fields.next();
				map.put(field.getName(), field.getText());
			}
			maps.add(map);
		}
		return maps;
	}
}
