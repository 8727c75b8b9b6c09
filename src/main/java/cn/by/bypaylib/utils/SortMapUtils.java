/*
 * Builds one query string from a map, so the same pairs always give the same text, whatever order
 * the map iterates in.
 */
package cn.by.bypaylib.utils;

import java.util.Map;
import java.util.TreeMap;

public class SortMapUtils {
    /**
     * The pairs as "k=v" sorted by key and joined by "&", values as they are, e.g. {b=2, a=1}
     * gives "a=1&b=2".
     */
    public static String getQueryString(Map<String, String> map) {
        StringBuilder query = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order, which is case-sensitive ("B" before
        // "a"), and it throws on a null key. An empty map gives an empty string.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return query.toString();
    }
}
