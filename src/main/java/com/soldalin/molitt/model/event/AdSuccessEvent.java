/*
 * Event object that carries a single string, successStr.
 */
package com.soldalin.molitt.model.event;

public class AdSuccessEvent {
    public String successStr;

    public AdSuccessEvent(String successStr) {
        this.successStr = successStr;
    }
}
