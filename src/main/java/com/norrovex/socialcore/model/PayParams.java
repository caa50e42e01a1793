/*
 * Plain holder of payment string fields, each null until the caller assigns it.
 */
package com.norrovex.socialcore.model;

public class PayParams {
    public String partnerid;
    public String prepayId;
    public String packageName;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String orderInfo;
}
