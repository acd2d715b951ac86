/*
 * Stand-in for the backend server that jraf's SwitchCenter posts request packages to (see PkgUtil).
 * Its data is backend.xml at the classpath root, the records of each SysName/Oprid/Action:
 *   <Backend>
 *     <Service sysName="demo" oprid="orderActor" action="queryOrders">
 *       <Record><id>1</id><status>A</status></Record>
 *     </Service>
 *   </Backend>
 * It answers with the records whose fields equal every request Data field of the same name, paged by
 * the request's PageNo and PageSize (-1: all); an action it does not know gives Result -1 and an ErrorMsg.
 */
package com.valbetor.jraf.web;

import com.valbetor.jraf.conf.BimisConf;
import com.valbetor.jraf.util.PkgUtil;
import com.valbetor.jraf.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class SwitchCenter {

	public static Document doPost(Document request) {
		Document pkg = (Document) request.clone();
		Element root = pkg.getRootElement();
		Element head = root.getChild("Head");
		Element req = root.getChild("Request");
		Element response = new Element("Response");
		Element data = new Element("Data");
		root.addContent(response);

		Element service = null;
		for (Iterator it = BimisConf.readXml("backend.xml").getRootElement().getChildren("Service").iterator(); it.hasNext();) {
			Element candidate = (Element) it.next();
			if (candidate.getAttributeValue("sysName").equals(head.getChildText("SysName"))
					&& candidate.getAttributeValue("oprid").equals(head.getChildText("Oprid"))
					&& candidate.getAttributeValue("action").equals(head.getChildText("Action"))) {
				service = candidate;
			}
		}
		if (service == null) {
			new PkgUtil(pkg).setResult("-1");
			response.addContent(new Element("ErrorMsg").setText("unknown action " + head.getChildText("SysName")
					+ "/" + head.getChildText("Oprid") + "/" + head.getChildText("Action")));
			response.addContent(data);
			return pkg;
		}

		List records = new ArrayList();
		for (Iterator it = service.getChildren("Record").iterator(); it.hasNext();) {
			Element record = (Element) it.next();
			boolean kept = true;
			for (Iterator fields = req.getChild("Data").getChildren().iterator(); fields.hasNext();) {
				Element field = (Element) fields.next();
				String value = record.getChildText(field.getName());
				kept = kept && (value == null || value.equals(field.getText()));
			}
			if (kept) {
				records.add(record.clone());
			}
		}
		int pageNo = StringUtil.asInteger(req.getChildText("PageNo"), new Integer(1)).intValue();
		int pageSize = StringUtil.asInteger(req.getChildText("PageSize"), new Integer(-1)).intValue();
		int pageCount = (pageSize <= 0 || records.isEmpty()) ? 1 : (records.size() + pageSize - 1) / pageSize;
		int from = (pageSize <= 0) ? 0 : Math.min(records.size(), (pageNo - 1) * pageSize);
		int to = (pageSize <= 0) ? records.size() : Math.min(records.size(), from + pageSize);

		new PkgUtil(pkg).setResult("0");
		response.addContent(new Element("PageNo").setText(String.valueOf(pageNo)));
		response.addContent(new Element("PageSize").setText(String.valueOf(pageSize)));
		response.addContent(new Element("PageCount").setText(String.valueOf(pageCount)));
		response.addContent(new Element("RecordCount").setText(String.valueOf(records.size())));
		response.addContent(data.addContent(records.subList(from, to)));
		return pkg;
	}
}
