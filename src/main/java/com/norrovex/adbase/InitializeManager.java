/*
 * Holds the process-wide ad configuration. init stores the builder, starts the vendor SDKs and
 * fills seven per-ad-type position id entries, either from local vendor ids or from a stratified
 * config cached in shared preferences. A stratified config can arrive before or after init through
 * setStratifiedStrategy: before init it is only cached, and after init it is cached and applied at
 * once. Callers read the id entries, cache and timeout flags, vendor sizes, the shared executor
 * and the main-thread handler through getters, several of which dereference the builder and so
 * need init first.
 */
package com.norrovex.adbase;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.loader.ADVendorLoaderImpl;
import com.norrovex.adbase.model.ADIdModel;
import com.norrovex.adbase.model.ADStratifiedEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.PledgeEntry;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADSPUtils;
import com.norrovex.adbase.util.PosIdUtils;
import com.norrovex.adbase.util.StarryUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InitializeManager {
    /**
     * Volatile so the double-checked locking in getInstance does not publish a partly constructed
     * instance.
     */
    private static volatile InitializeManager instance;
    private ADVendorLoaderImpl mADVendorLoaderImpl;
    private ADSDKBuilder mADSDKBuilder;
    private ADStratifiedModel mAdStratifiedModel;
    private String mADTag = "app-default";
    /**
     * Raw int from the stratified config; enableRVCache() treats only 1 as on, so a value such as
     * 2 reads as off.
     */
    private int enableRVCache = 0;// 0 off 1 on
    private int enableDialogCache = 0;// 0 off 1 on
    /**
     * Stays 0 until a stratified config is applied.
     */
    private int rvTimeout = 0;// 激励视频超时配置
    /**
     * 广告位Ids
     */
    private ADStratifiedEntry mSplashIdsEntry;
    private ADStratifiedEntry mBannerIdsEntry;
    private ADStratifiedEntry mDialogIdsEntry;
    private ADStratifiedEntry mOfferWallIdsEntry;
    private ADStratifiedEntry mVideoIdsEntry;
    private ADStratifiedEntry mInsertScreenIdsEntry;
    private ADStratifiedEntry mInsertPopIdsEntry;
    /**
     * Created in init, so addGlobalADIdModelMap and getADIdModel need init to have run first.
     */
    private HashMap<String, ADIdModel> mGlobalADIdModels;// 全局的广告位ids
    /**
     * One core thread and up to ten in all. SynchronousQueue holds no tasks, so a submit while all
     * ten threads are busy is rejected under the default abort policy. Idle extra threads end
     * after 60 seconds.
     */
    private final ExecutorService mExecutorService = new ThreadPoolExecutor(1, 10,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<>());

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private static final String AD_SDK_VERSION = "1.2.0";

    private InitializeManager() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two racing
     * threads from each creating one.
     */
    public static InitializeManager getInstance() {
        if (instance == null) {
            synchronized (InitializeManager.class) {
                if (instance == null) {
                    instance = new InitializeManager();
                }
            }
        }
        return instance;
    }

    /**
     * The builder must be stored first because checkStratifiedCacheExist and setStrategy both read
     * mADSDKBuilder.
     */
    public void init(ADSDKBuilder builder) {
        this.mADSDKBuilder = builder;
        this.mGlobalADIdModels = new HashMap<>();
        ADLog.setLogToggle(builder.isDebug());

        this.mADVendorLoaderImpl = new ADVendorLoaderImpl();
        this.mADVendorLoaderImpl.initSDK(this.mADSDKBuilder.getContext(), this.mADSDKBuilder);

        // True only when a config is cached and it was saved through setStratifiedStrategy; such
        // an external config wins over the assets file.
        boolean isGetConfigFromOut = checkStratifiedCacheExist() && ADSPUtils.getInstance(mADSDKBuilder.getContext())
                .getBoolean("stratified_ad_config_from_out");
        // assets
        if (builder.getStrategy() == ADStrategy.STRATIFIED_PRIORITY && !TextUtils.isEmpty(this.mADSDKBuilder.getAdConfigAssetsPath()) && !isGetConfigFromOut) {
            // if include assets adConfig,then use
            ADStratifiedModel assetsStratifiedModel = StarryUtils.getAssetsJsonModel(this.mADSDKBuilder.getContext(), this.mADSDKBuilder.getAdConfigAssetsPath());
            // A configured assets path whose JSON cannot be loaded stops init with an exception
            // instead of falling back to local ids.
            if (assetsStratifiedModel == null) {
                throw new NullPointerException("Assets adConfig json fail : " + this.mADSDKBuilder.getAdConfigAssetsPath());
            }
            // With fromAssets true the external flag is not set; the assets model is cached and
            // then applied through setStrategy(STRATIFIED_PRIORITY).
            setStratifiedStrategyInner(this.mADSDKBuilder.getContext(), assetsStratifiedModel, true);
            ADLog.d("Assets adConfig json init success");
        } else {
            // Reached for LOCAL_SEQUENCE, for STRATIFIED_PRIORITY without an assets path, or when
            // an external config is cached, in which case that cached config is applied.
            this.setStrategy(this.mADSDKBuilder.getStrategy());
        }
    }

    /**
     * Both cases overwrite all seven id entries: LOCAL_SEQUENCE builds them from the builder's
     * vendor list, and STRATIFIED_PRIORITY builds them from the cached model's per-type id lists.
     */
    public void setStrategy(ADStrategy strategy) {
        ADSDKBuilder builder = getSDKBuilder();
        switch (strategy) {
            // mAdStratifiedModel is not cleared here, so getADStratifiedModel can still return a
            // model from an earlier stratified run.
            case LOCAL_SEQUENCE:
                mSplashIdsEntry = PosIdUtils.generateLocalIdsEntry(builder.getVendors()).getSplashEntry();
                mBannerIdsEntry = PosIdUtils.generateLocalIdsEntry(builder.getVendors()).getBannerEntry();
                mVideoIdsEntry = PosIdUtils.generateLocalIdsEntry(builder.getVendors()).getVideoEntry();
                mInsertScreenIdsEntry = PosIdUtils.generateLocalIdsEntry(builder.getVendors()).getInsertScreenEntry();
                mInsertPopIdsEntry = PosIdUtils.generateLocalIdsEntry(builder.getVendors()).getInsertPopEntry();
                mDialogIdsEntry = PosIdUtils.generateLocalIdsEntry(builder.getVendors()).getDialogEntry();
                mOfferWallIdsEntry = PosIdUtils.generateLocalIdsEntry(builder.getVendors()).getOfferWallEntry();
                ADLog.v("------ localed ad configuration successful, adTag = " + mADTag + " | adClose = unknown ------");
                break;
            case STRATIFIED_PRIORITY:
                // This is the only assignment of mAdStratifiedModel, so it reflects the cache as
                // of the last STRATIFIED_PRIORITY call.
                mAdStratifiedModel = ADSPUtils.getInstance(mADSDKBuilder.getContext()).getObject("stratified_ad_config", ADStratifiedModel.class);
                // With no cached config the code falls back to local ids, and mADTag and the cache
                // and timeout flags keep their previous values.
                if (mAdStratifiedModel == null) {
                    // The LOCAL_SEQUENCE case does not recurse again, so this call cannot loop.
                    setStrategy(ADStrategy.LOCAL_SEQUENCE);
                    ADLog.v("------ stratified ad configuration failure, local data is null, ignore. ------");
                    break;
                }

                mSplashIdsEntry = PosIdUtils.generateIdsEntry(mAdStratifiedModel.splashIds);
                mBannerIdsEntry = PosIdUtils.generateIdsEntry(mAdStratifiedModel.bannerIds);
                mVideoIdsEntry = PosIdUtils.generateIdsEntry(mAdStratifiedModel.videoIds);
                mInsertScreenIdsEntry = PosIdUtils.generateIdsEntry(mAdStratifiedModel.insertScreenIds);
                mInsertPopIdsEntry = PosIdUtils.generateIdsEntry(mAdStratifiedModel.insertPopIds);
                mDialogIdsEntry = PosIdUtils.generateIdsEntry(mAdStratifiedModel.dialogIds);
                mOfferWallIdsEntry = PosIdUtils.generateIdsEntry(mAdStratifiedModel.offerWallsIds);

                // An empty adTag keeps the current mADTag, "app-default" on first use.
                mADTag = !TextUtils.isEmpty(mAdStratifiedModel.adTag) ? mAdStratifiedModel.adTag : mADTag;
                // Unlike adTag, these three values are overwritten with whatever the model holds.
                enableRVCache = mAdStratifiedModel.rvCache;
                enableDialogCache = mAdStratifiedModel.dialogCache;
                rvTimeout = mAdStratifiedModel.rvTimeout;
                ADLog.v("------ stratified ad configuration successful, adTag = " + mADTag + " | adClose = "
                        + mAdStratifiedModel.adClose + " | rvCache = " + enableRVCache + " | dialogCache = " + enableDialogCache + " | rvTimeout = " + rvTimeout + " ------");
                ADLog.v("------ stratified ad content = " + new Gson().toJson(mAdStratifiedModel));
                break;
            default:
                break;
        }
    }

    /**
     * @param context                  上下文
     * @param stratifiedModel stratifiedModel
     */
    public void setStratifiedStrategy(Context context, ADStratifiedModel stratifiedModel) {
        setStratifiedStrategyInner(context, stratifiedModel, false);
    }

    /**
     * @param fromAssets 配置是否来自assets
     */
    private void setStratifiedStrategyInner(Context context, ADStratifiedModel stratifiedModel, boolean fromAssets) {
        // Marking the cache as externally sourced makes the next init prefer it over the assets
        // file.
        if (!fromAssets) {
            ADSPUtils.getInstance(context).putBoolean("stratified_ad_config_from_out", true);
        }
        Objects.requireNonNull(context, "context must not be null");
        // Before init there is no builder to read the strategy from, so the model is only cached;
        // init picks it up later.
        if (mADSDKBuilder == null) {
            // 未初始化就收到了广告配置
            ADSPUtils.getInstance(context).putObject("stratified_ad_config", stratifiedModel);
            return;
        }
        // Under LOCAL_SEQUENCE the new model is neither cached nor applied.
        if (ADStrategy.LOCAL_SEQUENCE == mADSDKBuilder.getStrategy()) {
            ADLog.e("configurator strategy failed, please check your builder strategy configuration is {STRATIFIED_PRIORITY} ?");
            return;
        }
        // Caching must come first because setStrategy reads the model back from preferences rather
        // than taking the argument.
        ADSPUtils.getInstance(context).putObject("stratified_ad_config", stratifiedModel);
        setStrategy(ADStrategy.STRATIFIED_PRIORITY);
    }

    /**
     * @param type ad vendor type
     * @return Returns the appId according to the Vendor
     */
    public String getAppId(ADVendorType type) {
        // Returns the app id of the first vendor whose type matches, or null before init or when
        // no vendor matches.
        if (mADSDKBuilder == null) {
            return null;
        }
        for (IVendor vendor : mADSDKBuilder.getVendors()) {
            if (vendor.getVendorType() == type) {
                return vendor.getAppId();
            }
        }
        return null;
    }

    /**
     * @param type   ad vendor type
     * @param adType DIALOG_BANNER, BANNER, INSERT_POP, OFFERWALL_BANNER;
     * @return Returns the [w,h]s according to the Vendor
     */
    public int[] getADTypeWH(ADVendorType type, ADType adType) {
        // Uses the first matching vendor and returns null before init, with no match, or for an
        // adType outside the four cases. Example: BANNER in landscape gives {bannerLandscapeWidth,
        // bannerLandscapeHeight}. Only dialog and banner sizes depend on orientation.
        if (mADSDKBuilder == null) {
            return null;
        }
        for (IVendor vendor : mADSDKBuilder.getVendors()) {
            if (vendor.getVendorType() == type) {
                switch (adType) {
                    case DIALOG_BANNER:
                        return isScreenVertical() ? new int[]{vendor.getDialogWidth(), vendor.getDialogHeight()}
                                : new int[]{vendor.getDialogLandscapeWidth(), vendor.getDialogLandscapeHeight()};
                    case BANNER:
                        return isScreenVertical() ? new int[]{vendor.getBannerWidth(), vendor.getBannerHeight()}
                                : new int[]{vendor.getBannerLandscapeWidth(), vendor.getBannerLandscapeHeight()};
                    case INSERT_POP:
                        return new int[]{vendor.getInsertScreenPopWidth(), vendor.getInsertScreenPopHeight()};
                    case OFFERWALL_BANNER:
                        return new int[]{vendor.getOfferWallWidth(), vendor.getOfferWallHeight()};
                }
            }
        }
        return null;
    }

    /**
     * @param type ad vendor type
     * @return Returns {@link PledgeEntry} s according to the Vendor
     */
    public List<PledgeEntry> getPledgeEntries(ADVendorType type) {
        // Null before init or when no vendor matches; otherwise whatever the first matching vendor
        // returns.
        if (mADSDKBuilder == null) {
            return null;
        }
        for (IVendor vendor : mADSDKBuilder.getVendors()) {
            if (vendor.getVendorType() == type) {
                return vendor.getPledgeEntries();
            }
        }
        return null;
    }

    /**
     * 添加全局广告位
     *
     * @param key          key
     * @param adIdModel adIdModel
     */
    public void addGlobalADIdModelMap(String key, ADIdModel adIdModel) {
        // A repeated key replaces the earlier model.
        mGlobalADIdModels.put(key, adIdModel);
    }

    public boolean checkStratifiedCacheExist() {
        // Needs init to have stored a builder; it checks only that a config is cached, not which
        // strategy is active.
        return ADSPUtils.getInstance(this.mADSDKBuilder.getContext()).getObject("stratified_ad_config", ADStratifiedModel.class) != null;
    }

    /**
     * ======================= getter =======================
     */
    public ADStratifiedEntry getSplashIdsEntry() {
        return mSplashIdsEntry;
    }

    public ADStratifiedEntry getBannerIdsEntry() {
        return mBannerIdsEntry;
    }

    public ADStratifiedEntry getDialogIdsEntry() {
        return mDialogIdsEntry;
    }

    public ADStratifiedEntry getOfferWallIdsEntry() {
        return mOfferWallIdsEntry;
    }

    public ADStratifiedEntry getInsertScreenIdsEntry() {
        return mInsertScreenIdsEntry;
    }

    public ADStratifiedEntry getInsertPopIdsEntry() {
        return mInsertPopIdsEntry;
    }

    public ADStratifiedEntry getVideoIdsEntry() {
        return mVideoIdsEntry;
    }

    public ExecutorService getExecutor() {
        return mExecutorService;
    }

    public ADVendorLoaderImpl getADVendorLoaderImpl() {
        return mADVendorLoaderImpl;
    }

    public ADSDKBuilder getSDKBuilder() {
        return mADSDKBuilder;
    }

    public String getApkChannel() {
        return mADSDKBuilder.getApkChannel();
    }

    @Deprecated
    public String getDefaultChannel() {
        return mADSDKBuilder.getApkDefaultChannel();
    }

    public boolean isMainProcess() {
        return mADSDKBuilder.isMainProcess();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Application getApplication() {
        return mADSDKBuilder.getApplication();
    }

    public boolean isScreenVertical() {
        return mADSDKBuilder.isScreenVertical();
    }

    public String getADTag() {
        return mADTag;
    }

    public ADStratifiedModel getADStratifiedModel() {
        return mAdStratifiedModel;
    }

    public boolean enableRVCache() {
        return enableRVCache == 1;
    }

    public boolean enableDialogCache() {
        return enableDialogCache == 1;
    }

    public int getRvTimeout() {
        return rvTimeout;
    }

    /**
     * 获取全局广告位
     */
    public ADIdModel getADIdModel(String key) {
        return mGlobalADIdModels.get(key);
    }

    /**
     * A fixed constant, available even before init.
     */
    public String getASdkVersion() {
        return AD_SDK_VERSION;
    }
}
