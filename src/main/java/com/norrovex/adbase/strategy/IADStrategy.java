package com.norrovex.adbase.strategy;

import com.norrovex.adbase.model.ADStratifiedEntry;
import com.norrovex.adbase.model.ADVendorEntry;

/**
 * 广告Id调度策略
 */
public interface IADStrategy {

    /**
     * next id to execute
     */
    ADVendorEntry switchNext(boolean isTry);

    /**
     * switch next id, listen when switch success
     * 
     * @param listener
     */
    void switchNextAsync(boolean isTry, ISwitchListener listener);

    /**
     * adIds is available or not
     */
    boolean isADIdsAvailable();

    /**
     * Loads the ids and jumps that later switches rotate through.
     */
    void initIds(ADStratifiedEntry adIdsEntry);

    int idsSize();

    /**
     * Restarts the rotation from the first id and clears the failure count.
     */
    void resetIndex();
    
    /**
     * Counts one failed try per call, and reports whether another id may still be tried.
     */
    boolean isTryIdsAvailable();
}
