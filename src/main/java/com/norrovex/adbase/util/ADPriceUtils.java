/*
 * Compares the remote and local price gear lists.
 */
package com.norrovex.adbase.util;

import com.norrovex.adbase.model.AdPriceGear;

import java.util.List;

public class ADPriceUtils {
    // 本次进程是否已比对过远程 sv
    public static boolean isADPriceSVInit = false;

    /**
     * @return true 远程档位与本地不同, 使用远程档位
     */
    public static boolean diffGearValues(List<AdPriceGear> remote, List<AdPriceGear> local) {
        // A null or empty remote list keeps the local gears and returns false. A null local list
        // or a size mismatch prefers remote, so 3 remote against 2 local gives true. Otherwise the
        // first gear pair where hasDiff is true decides.
        if (remote == null || remote.isEmpty()) return false;
        if (local == null || remote.size() != local.size()) return true;
        for (int i = 0; i < remote.size(); i++) {
            if (remote.get(i).hasDiff(local.get(i))) return true;
        }
        return false;
    }
}
