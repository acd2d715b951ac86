/*
 * Returns a localized string by reflectively calling queryI18n(code, paramI18nCode, defaultVal) on
 * the "i18n" instance. It returns defaultVal when i18n is switched off, when no instance is
 * registered, or when the call throws.
 */
package com.valbetor.tags.util;

import com.valbetor.jraf.conf.BimisConf;
import com.valbetor.jraf.framework.factory.InstanceFactory;
import com.valbetor.jraf.util.Log;

import java.lang.reflect.Method;

/**
 * @name =<span style="color: red">I18nUtil</span>
 * @className <b><code>{@link I18nUtil}</code></b>
 */
public class I18nUtil {

    private static Log log = new Log(I18nUtil.class);

    public static String getI18nString(String code, String paramI18nCode, String defaultVal) {
        //如果没有开启语言环境,直接返回默认值
        if (!BimisConf.isOpenI18n()) {
            return defaultVal;
        }
        Object obj = null;
        try {
            obj = InstanceFactory.getInstance("i18n");
            if (obj != null) {
                Method i18nMethod = obj.getClass().getMethod("queryI18n", String.class, String.class, String.class);
                // Whatever queryI18n returns is passed through unchanged, including null.
                return (String) i18nMethod.invoke(obj, code, paramI18nCode, defaultVal);
            }
        } catch (Exception e) {
            log.logError("查询语言环境错误！", e);
            return defaultVal;
        } finally {
            obj = null;
        }
        return defaultVal;
    }
}
