/*
 * Extends ADStratifiedModel with an int hide_feature read from the JSON key hide_feature, zero
 * when absent.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;
import com.norrovex.adbase.model.ADStratifiedModel;

public class SuperADConfig extends ADStratifiedModel {
    @SerializedName("hide_feature")
    public int hide_feature = 0;
}
