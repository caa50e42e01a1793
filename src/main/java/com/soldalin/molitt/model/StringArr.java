/*
 * Gson model whose only field reads the JSON key arrStr as a string array.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

public class StringArr {

    @SerializedName("arrStr")
    public String[] arr;

}
