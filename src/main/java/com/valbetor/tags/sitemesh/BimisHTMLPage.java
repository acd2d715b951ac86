/*
 * SiteMesh page from the tokenized HTML parser whose content length is the byte count of the page
 * in the request's character encoding. The same characters give different counts per encoding, for
 * example one CJK character is three bytes in UTF-8 but two in GBK.
 */
package com.valbetor.tags.sitemesh;

import com.opensymphony.module.sitemesh.html.util.CharArray;
import com.opensymphony.module.sitemesh.parser.TokenizedHTMLPage;
import com.valbetor.jraf.util.Log;

import java.io.UnsupportedEncodingException;

public class BimisHTMLPage extends TokenizedHTMLPage {

    private Log log = new Log(this.getClass());

    public BimisHTMLPage(char[] original, CharArray body, CharArray head) {
        super(original, body, head);
    }

    public int getContentLength() {
        try {
            String encoding = getRequest().getCharacterEncoding();
            if (encoding == null) {
                // 请求未声明编码时，按sitemesh默认的UTF-8计算字节长度
                return super.getContentLength();
            }
            return getPage().getBytes(encoding).length;
        } catch (UnsupportedEncodingException e) {
            log.logError(e);
            // 编码不受支持时，按系统默认字符集计算字节长度
            return new String(pageData).getBytes().length;
        }
    }
}
