/*
 * Builds payment requests for the WeChat SDK from PayParams through a single shared instance.
 */
package com.soldalin.socialshare.util;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.soldalin.socialshare.base.Config;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.PayParams;

public class PayHelper {

    private PayHelper() {
    }

    private volatile static PayHelper instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock ensures only one is created when threads race.
     */
    public static PayHelper getInstance() {
        if (instance == null) {
            synchronized (PayHelper.class) {
                if (instance == null) {
                    instance = new PayHelper();
                }
            }
        }
        return instance;
    }



    /**
     * Fills the caller's PayReq in place and returns that same object; the appId comes from the
     * WEIXIN config, not from payParams.
     */
    public PayReq createWXPayReq(PayReq req, PayParams payParams) {
        req.appId = Config.getConf(Platform.WEIXIN).getAppId();
        req.partnerId = payParams.partnerid;
        req.prepayId = payParams.prepayId;
        req.packageValue = payParams.packageName;
        req.nonceStr = payParams.noncestr;
        req.timeStamp = payParams.timestamp;
        req.sign = payParams.sign;
        return req;
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
