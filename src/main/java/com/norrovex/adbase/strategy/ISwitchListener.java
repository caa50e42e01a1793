/*
 * Callback that receives an ADVendorEntry each time onSwitched is called.
 */
package com.norrovex.adbase.strategy;

import com.norrovex.adbase.model.ADVendorEntry;

public interface ISwitchListener {

    void onSwitched(ADVendorEntry entry);
}
