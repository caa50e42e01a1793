/*
 * Keeps one ad type's position ids and their jump values as the lists given, without copying them.
 * Jumps are Numbers, so callers pick how to read them.
 */
package com.norrovex.adbase.model;

import java.util.List;

/**
 * 一个广告类型的瀑布流 ids 与跳量
 */
public class ADStratifiedEntry {
    private final List<String> ids;
    private final List<Number> jumps;

    public ADStratifiedEntry(List<String> ids, List<Number> jumps) {
        this.ids = ids;
        this.jumps = jumps;
    }

    public List<String> getIds() {
        return ids;
    }

    public List<Number> getJumps() {
        return jumps;
    }
}
