/*
 * Configuration for one platform: create fixes the implementation class, and optional app id,
 * redirect URL and scope are chained through setters that return this. SocialComponent.doAction
 * passes getPlatformClz to SocialUtil.createPlatform to build the instance. Getters return null
 * for fields never set.
 */
package com.norrovex.socialcore.model;

import com.norrovex.socialcore.AbsPlatform;

/**
 * @description: 相关平台的配置信息
 */
public class PlatformConfig {
    private Class<? extends AbsPlatform> platformClz;
    private String appId;
    private String redirectUrl;
    private String scope;

    private PlatformConfig(Class<? extends AbsPlatform> clz) {
        this.platformClz = clz;
    }

    public static PlatformConfig create(Class<? extends AbsPlatform> clz) {

        return new PlatformConfig(clz);
    }

    public PlatformConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PlatformConfig setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public PlatformConfig setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public Class<? extends AbsPlatform> getPlatformClz() {
        return platformClz;
    }

    public String getAppId() {
        return appId;
    }

    public String getScope() {
        return scope;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
