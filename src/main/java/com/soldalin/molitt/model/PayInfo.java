package com.soldalin.molitt.model;

import com.soldalin.socialshare.model.PayParams;

/**
 * 微信支付参数，由后台生成的订单解析而来
 */
public class PayInfo extends PayParams {
}
