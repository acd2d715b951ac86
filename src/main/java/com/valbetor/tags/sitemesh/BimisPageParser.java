/*
 * Lets sitemesh's standard HTML parser do the parsing, then rebuilds its result as a BimisHTMLPage
 * with the same raw data, body, head, frameset flag and properties.
 */
package com.valbetor.tags.sitemesh;

import com.opensymphony.module.sitemesh.Page;
import com.opensymphony.module.sitemesh.html.util.CharArray;
import com.opensymphony.module.sitemesh.parser.HTMLPageParser;
import com.opensymphony.module.sitemesh.parser.TokenizedHTMLPage;

import java.io.IOException;

/**
 * HTMLPageParser that hands sitemesh a BimisHTMLPage (name it for text/html in sitemesh.xml).
 */
public class BimisPageParser extends HTMLPageParser {

    public Page parse(char[] data) throws IOException {
        // The cast expects the superclass to return a TokenizedHTMLPage; any other Page type
        // throws ClassCastException.
        TokenizedHTMLPage page = (TokenizedHTMLPage) super.parse(data);
        BimisHTMLPage result = new BimisHTMLPage(data, new CharArray(0).append(page.getBody()),
                new CharArray(0).append(page.getHead()));
        result.setFrameSet(page.isFrameSet());
        // Every property key of the parsed page is copied, so the new page answers the same
        // property lookups.
        String[] keys = page.getPropertyKeys();
        for (int i = 0; i < keys.length; i++) {
            result.addProperty(keys[i], page.getProperty(keys[i]));
        }
        return result;
    }
}
