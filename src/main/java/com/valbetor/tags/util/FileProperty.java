/*
 * Loads name=value pairs from the classpath resource "/" + name + ".properties", read as GBK, and
 * caches one instance per name in a static map under the class lock. Keys are also kept in file
 * order in a list. An instance is cached only after the whole file is read; on failure an empty or
 * partial instance is returned uncached, so the next call retries.
 */
package com.valbetor.tags.util;

import com.valbetor.jraf.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileProperty {
    private static Log log = new Log(FileProperty.class);
    private static HashMap cache = new HashMap();
    private HashMap pairs = new HashMap();
    private List keys = new ArrayList();

    public static synchronized FileProperty getInstance(String name) {
        if (name == null) {
            return null;
        }
        if (cache == null) {
            cache = new HashMap();
        }
        FileProperty instance = (FileProperty) cache.get(name);
        if (instance == null) {
            instance = new FileProperty();
        } else {
            return instance;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(instance.getClass().getResourceAsStream('/' + name + ".properties"), "gbk"));
            String line = null;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }

                int point = line.indexOf("=");
                if (point == -1) {
                    continue;
                }

                // The split is at the first '=' with no trimming: "a=b=c" gives key "a" and value
                // "b=c". A repeated key appears twice in keys, but pairs keeps the last value.
                String key = line.substring(0, point);
                String value = line.substring(point + 1);
                instance.keys.add(key);
                instance.pairs.put(key, value);
            }
            reader.close();
            cache.put(name, instance);
        } catch (Exception e) {
            log.logError(e.getMessage());
        }
        return instance;
    }

    public String get(String key) {
        return (String) pairs.get(key);
    }

    public List getKeys() {
        return keys;
    }
}
