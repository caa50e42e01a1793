package com.norrovex.starryadks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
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
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Every ad type through ADLoader with a config that names only Kuaishou ids. */
@RunWith(RobolectricTestRunner.class)
public class KSLoaderImplTest {
    private static final String IDS = "[{'adType':'ks','adId':'ID'}]";

    private Application app;
    private Activity activity;
    private RelativeLayout container;

    @Before
    public void setUp() throws Exception {
        // ADLoader keeps the vendor loader of an earlier init: start each test from a new one
        Field instance = ADLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        new ADSDKBuilder.Builder().with(app)
                .setHelperBuilder(HelperBuilder.create(false, "ecytt", "android_ecytt").enableHelper(false))
                .isMainProcess(true)
                .setADVendorsOrder(new IVendor[]{ADVendorBuilder.builder().setAppId("5001").setAdVendorType(ADVendorType.KUAI_SHOU)
                        .setBannerWH(720, 170).setDialogWH(536, 438).build()})
                .isScreenVertical(true)
                .setADStrategy(ADStrategy.STRATIFIED_PRIORITY)
                .build();
        configure("1001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    private void configure(String id) {
        String ids = IDS.replace("ID", id);
        String config = "{'splashIds':I,'bannerIds':I,'videoIds':I,'insertScreenIds':I,'insertPopIds':I,'dialogIds':I,'offerWallsIds':I}";
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson(config.replace("I", ids), ADStratifiedModel.class));
    }

    @Test
    public void splashShowsInTheContainer() {
        assertEquals("success", load(ADType.SPLASH).result);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void bannerShowsInTheContainer() {
        assertEquals("success", load(ADType.BANNER).result);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void dialogShowsInTheContainer() {
        assertEquals("success", load(ADType.DIALOG_BANNER).result);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void preloadedDialogRenders() {
        assertEquals("success", load(ADType.PRELOAD_DIALOG).result);
        assertEquals(0, container.getChildCount());
        assertEquals("success", load(ADType.RENDER_DIALOG).result);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void rewardVideoRewards() {
        assertEquals("reward true", load(ADType.REWARD_VIDEO).result);
    }

    @Test
    public void preloadedRewardVideoRendersAndRewards() {
        assertEquals("reward false", load(ADType.PRELOAD_REWARD_VIDEO).result);
        assertEquals("reward true", load(ADType.RENDER_REWARD_VIDEO).result);
    }

    @Test
    public void insertScreenShows() {
        assertEquals("success", load(ADType.INSERT_SCREEN).result);
    }

    @Test
    public void insertPopShows() {
        assertEquals("success", load(ADType.INSERT_POP).result);
    }

    @Test
    public void offerWallIsNotServed() {
        assertEquals("error -4", load(ADType.OFFERWALL_BANNER).result);
    }

    @Test
    public void nonNumericIdIsRejected() {
        configure("ks-banner");
        assertEquals("error -1", load(ADType.BANNER).result);
        assertEquals(0, container.getChildCount());
    }

    private Result load(ADType type) {
        Result r = new Result();
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, type).setContainer(container), r);
        // lets the id switch (a pool thread) and the SDK's answers (main thread) run
        for (int i = 0; i < 50 && r.result == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return r;
    }

    private static class Result implements ADSplashCallback, ADInsertCallback, ADBannerCallback, ADVideoCallback {
        String result;

        @Override
        public void onError(int code, String msg) {
            result = "error " + code;
        }

        @Override
        public void onSuccess() {
            result = "success";
        }

        @Override
        public void onSuccess(ADEntry adEntry, int width, int height) {
            result = "success";
        }

        @Override
        public void onSuccess(boolean isReward) {
            result = "reward " + isReward;
        }

        @Override
        public boolean abortAD(AdParamsBuilder params) {
            return false;
        }

        @Override
        public void printLog(LogEntry logEntry) {
        }
    }
}
