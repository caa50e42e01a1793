/*
 * Holds the SDK start-up settings and, through its nested Builder, starts the SDK. The private
 * constructor means instances come only from Builder, whose setters write straight into one shared
 * instance. build() passes that same instance first to InitializeManager and then to
 * HelperManager, and returns it. Later setter calls on the Builder therefore still change the
 * object both managers hold.
 */
package com.norrovex.adbase.builder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.helper.HelperManager;
import com.norrovex.adbase.type.ADStrategy;

/**
 * 广告 SDK 初始化参数
 */
public class ADSDKBuilder {
    private Application application;
    private Activity activity;
    private boolean isDebug;
    /**
     * Default used when setADStrategy is never called.
     */
    private ADStrategy strategy = ADStrategy.LOCAL_SEQUENCE;
    private String adConfigAssetsPath;
    private IVendor[] vendors;
    private String apkChannel;
    private String apkDefaultChannel;
    private boolean isMainProcess;
    private boolean isScreenVertical;
    private boolean isUseGroMoreBuild;
    private HelperBuilder helperBuilder;

    private ADSDKBuilder() {
    }

    /**
     * Returns the Application typed as a Context, so it is null until Builder.with has been
     * called.
     */
    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public ADStrategy getStrategy() {
        return strategy;
    }

    public String getAdConfigAssetsPath() {
        return adConfigAssetsPath;
    }

    public IVendor[] getVendors() {
        return vendors;
    }

    public String getApkChannel() {
        return apkChannel;
    }

    public String getApkDefaultChannel() {
        return apkDefaultChannel;
    }

    public boolean isMainProcess() {
        return isMainProcess;
    }

    public boolean isScreenVertical() {
        return isScreenVertical;
    }

    public boolean isUseGroMoreBuild() {
        return isUseGroMoreBuild;
    }

    public HelperBuilder getHelperBuilder() {
        return helperBuilder;
    }

    public static class Builder {
        /**
         * Created once per Builder, and every setter and build() work on this one object.
         */
        private final ADSDKBuilder sdk = new ADSDKBuilder();

        public Builder with(Application application) {
            sdk.application = application;
            return this;
        }

        public Builder setAdConfigAssetsPath(String path) {
            sdk.adConfigAssetsPath = path;
            return this;
        }

        public Builder setHelperBuilder(HelperBuilder helperBuilder) {
            sdk.helperBuilder = helperBuilder;
            return this;
        }

        public Builder setApkChannel(String channel) {
            sdk.apkChannel = channel;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            sdk.isDebug = isDebug;
            return this;
        }

        public Builder isMainProcess(boolean isMainProcess) {
            sdk.isMainProcess = isMainProcess;
            return this;
        }

        public Builder setADVendorsOrder(IVendor[] vendors) {
            sdk.vendors = vendors;
            return this;
        }

        public Builder isUseGroMoreBuild(boolean useGroMore) {
            sdk.isUseGroMoreBuild = useGroMore;
            return this;
        }

        public Builder isScreenVertical(boolean isScreenVertical) {
            sdk.isScreenVertical = isScreenVertical;
            return this;
        }

        public Builder setADStrategy(ADStrategy strategy) {
            sdk.strategy = strategy;
            return this;
        }

        /**
         * 启动广告 SDK 与辅助类
         */
        public ADSDKBuilder build() {
            // The main initializer gets the settings before the helper manager does. Calling
            // build() again re-runs both with the same object.
            InitializeManager.getInstance().init(sdk);
            HelperManager.getInstance().init(sdk);
            return sdk;
        }
    }
}
