/*
 * Converts a JDOM document into a list of maps, one per Record element under the root's
 * Response/Data children. Each map holds a child element's name and its text. The constructor is
 * private, so instances come only from build. build returns null for a null document, or after
 * logging when the path is missing.
 */
package com.valbetor.tags.util;

import com.valbetor.jraf.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class ResponseList extends ArrayList {
	
	private static final long serialVersionUID = -2046288287532628677L;
	private static Log log = new Log(ResponseList.class.getName());

    private ResponseList() {
        super();
    }

    public static ResponseList build(Document response) {
        if (response == null) {
            return null;
        }
        ResponseList rl = new ResponseList();
        List rs = null, datas;
        try {
            // JDOM's getChild returns null for an absent element, so a missing Response or Data
            // ends up in this catch.
            rs = response.getRootElement().getChild("Response").getChild("Data").getChildren("Record");
        } catch (Exception e) {
            log.logError(e);
            return null;
        }
        for (int i = 0; i < rs.size(); i++) {
            Element rd = (Element) rs.get(i);
            Map map = new HashMap();
            datas = rd.getChildren();
            for (int j = 0; j < datas.size(); j++) {
                Element data = (Element) datas.get(j);
                // If a record has two children with the same name, the later text replaces the
                // earlier one.
                map.put(data.getName(), data.getText());
            }
            rl.add(map);
        }
        return rl;
    }
}
