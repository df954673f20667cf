// Stand-in for Bukkit's FileConfiguration: settings read by a dotted path.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    Map<String, Object> map = new LinkedHashMap<>();

    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map)value).get(key);
        }
        return value;
    }
}
