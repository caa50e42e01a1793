/*
 * Settings for the helper companion SDK. The app flag, app name and game id are fixed by create
 * and cannot change later. The enable flags are set by chained setters: the helper is on by
 * default, while the log and submit-task flags start off. The callback base classes read isHwApp
 * to pick their log platform.
 */
package com.norrovex.adbase.builder;

import java.util.HashMap;

/**
 * 辅助类（伴生SDK）配置
 */
public class HelperBuilder {
    private final boolean isHwApp;
    private final String appName;
    private final String gameId;
    private boolean helperEnable = true;
    private boolean aliLogEnable;
    private boolean submitTaskEnable;
    private String secretKey;
    private final HashMap<String, String> extraData = new HashMap<>();

    private HelperBuilder(boolean isHwApp, String appName, String gameId) {
        this.isHwApp = isHwApp;
        this.appName = appName;
        this.gameId = gameId;
    }

    /**
     * @param isHwApp 是否海外应用
     */
    public static HelperBuilder create(boolean isHwApp, String appName, String gameId) {
        return new HelperBuilder(isHwApp, appName, gameId);
    }

    public HelperBuilder enableHelper(boolean enable) {
        this.helperEnable = enable;
        return this;
    }

    public HelperBuilder enableAliLog(boolean enable) {
        this.aliLogEnable = enable;
        return this;
    }

    public HelperBuilder enableSubmitTask(boolean enable) {
        this.submitTaskEnable = enable;
        return this;
    }

    public boolean isHwApp() {
        return isHwApp;
    }

    public String getAppName() {
        return appName;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isHelperEnable() {
        return helperEnable;
    }

    public boolean isAliLogEnable() {
        return aliLogEnable;
    }

    public boolean isSubmitTaskEnable() {
        return submitTaskEnable;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * The map is final and created with the object, so it is never null. Callers add extra data by
     * changing the returned map directly.
     */
    public HashMap<String, String> getExtraData() {
        return extraData;
    }
}
