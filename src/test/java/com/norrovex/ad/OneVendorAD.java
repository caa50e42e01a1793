/*
 * Resets the ad SDK's singleton loader, starts the SDK with a single vendor and a stratified
 * config, then loads ads into a FrameLayout set as a Robolectric activity's content. This one
 * object implements every callback interface the loader may answer through. It records the last
 * answer as a short string in result, and the last entry shown with a size in entry. A test builds
 * one instance, calls load for each ad type, and reads result, entry and container afterwards.
 */
package com.norrovex.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.ADVendorBuilder;
import com.norrovex.adbase.builder.HelperBuilder;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADIdModel;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * Starts the ad SDK with one vendor and an ad config naming only that vendor's ids, then loads
 * ads through ADLoader into a container on screen and keeps what the callback heard.
 */
public class OneVendorAD implements ADBannerCallback, ADInsertCallback, ADSplashCallback, ADVideoCallback {
    /**
     * A created, started and resumed activity, so ads that need a live activity can show.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FrameLayout container = new FrameLayout(activity);
    /**
     * The last callback answer, overwritten by each later one; null until an answer arrives.
     */
    public String result;
    public ADEntry entry;

    /** An ad config whose ids of every type name the vendor, with the given style ("1" = template). */
    public static ADStratifiedModel config(ADVendorType vendor, String style) {
        ADStratifiedModel config = new ADStratifiedModel();
        // Every ad type shares this same single-id list.
        List<ADIdModel> ids = Collections.singletonList(new ADIdModel(vendor.getVendor(), "1001", style, 0, 1f));
        config.splashIds = config.bannerIds = config.videoIds = config.insertScreenIds = ids;
        config.insertPopIds = config.dialogIds = config.offerWallsIds = ids;
        return config;
    }

    public OneVendorAD(ADVendorType vendor, boolean useGroMoreBuild, ADStratifiedModel config) {
        try {
            // ADLoader keeps the vendor loaders of its first use; each test starts the SDK anew
            Field instance = ADLoader.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test at once instead of letting it run against a
            // loader from an earlier test.
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // These banner and dialog sizes come back in the success answer; the vendor tests expect
        // 320x85 and 300x200.
        IVendor one = ADVendorBuilder.builder().setAppId("app-" + vendor.getVendor()).setAdVendorType(vendor)
                .setBannerWH(320, 85).setDialogWH(300, 200).build();
        new ADSDKBuilder.Builder().with(app)
                .setHelperBuilder(HelperBuilder.create(false, "ecytt", "android_ecytt").enableAliLog(false).enableSubmitTask(false))
                .setApkChannel("test")
                .setADVendorsOrder(new IVendor[]{one})
                .isUseGroMoreBuild(useGroMoreBuild)
                .isScreenVertical(true)
                .setADStrategy(ADStrategy.STRATIFIED_PRIORITY)
                .build();
        // Hands the ad ids to the loader, after the SDK build above.
        ADLoader.getInstance().setStratifiedStrategy(app, config);
        // The container goes on screen before any load, so splash and banner answers can add their
        // views to it.
        activity.setContentView(container);
    }

    /** Loads the type as the app does and runs the main thread until the SDK's answers are in. */
    public AdParamsBuilder load(ADType type) {
        // Every load reuses the same container, so views from earlier loads may still be in it.
        AdParamsBuilder params = AdParamsBuilder.createAdType(activity, type).setContainer(container);
        ADLoader.getInstance().loadAD(params, this);
        // Runs the main-thread tasks already due, so answers the SDK posts there arrive before
        // result is read. Delayed posts and answers from other threads are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so tests can check whether the loader changed the ad type.
        return params;
    }

    @Override
    public void onError(int code, String msg) {
        result = "error " + code;
    }

    @Override
    public void onSuccess(ADEntry adEntry, int width, int height) {
        result = "shown " + width + "x" + height;
        entry = adEntry;
    }

    @Override
    public void onSuccess() {
        result = "shown";
    }

    @Override
    public void onSuccess(boolean isReward) {
        result = "reward " + isReward;
    }

    @Override
    public boolean abortAD(AdParamsBuilder params) {
        // Never aborts, so every load goes ahead.
        return false;
    }

    @Override
    public void printLog(LogEntry logEntry) {
    }
}
