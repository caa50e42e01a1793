/*
 * Holds per-platform credentials and settings in a static registry. A caller builds a Config with
 * chained build* setters, each returning the same object, and registers it with config; managers
 * read it back through getConf.
 */
package com.soldalin.socialshare.base;

import java.util.EnumMap;

public class Config {
    private String appId;
    private String appKey;
    private String appSecret;
    private String scope;
    private String redirectUrl;

    /**
     * One entry per Platform, shared by the whole process; registering again for a platform
     * replaces the earlier Config.
     */
    private static EnumMap<Platform, Config> configs = new EnumMap<>(Platform.class);

    public Config buildAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public Config buildAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public Config buildAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public Config buildScope(String scope) {
        this.scope = scope;
        return this;
    }

    public Config buildRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getScope() {
        return scope;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public static void config(Platform platform, Config config) {
        configs.put(platform, config);
    }

    /**
     * Returns null for a platform never registered; TencentManager calls getAppId() on the result
     * directly, so QQ must be configured before that manager is built.
     */
    public static Config getConf(Platform platform) {

        return configs.get(platform);
    }
}
