/*
 * Fluent helper that fills a HashMap through chained put calls.
 */
package com.norrovex.socialcore.util;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder<K, V> {
    private final Map<K, V> map = new HashMap<>();

    public static <K, V> MapBuilder<K, V> builder() {
        return new MapBuilder<>();
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> build() {
        // Returns the builder's own map, not a copy, so later put calls on the same builder also
        // show in it.
        return map;
    }
}
