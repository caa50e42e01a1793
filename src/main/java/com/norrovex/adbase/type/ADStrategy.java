package com.norrovex.adbase.type;

/**
 * 广告位调度策略: 本地顺序 / 分层配置优先
 */
public enum ADStrategy {
    /**
     * The default in ADSDKBuilder.
     */
    LOCAL_SEQUENCE,
    STRATIFIED_PRIORITY
}
