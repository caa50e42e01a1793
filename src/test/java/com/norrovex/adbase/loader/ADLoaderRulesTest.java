/*
 * Exercises ADLoader and its per-type loaders against an SDK that build() sets up with two
 * vendors, GDT first and CSJ second, under the stratified priority strategy. setUp nulls the
 * static instance fields of InitializeManager, HelperManager and ADLoader, so each test builds the
 * SDK afresh instead of reusing a previous test's singletons. Most tests feed a stratified config
 * parsed by Gson into setStratifiedStrategy, load an ad, idle the main looper, and compare the
 * events list filled by callback(), counting() or banner()'s own callback. The rest read ADHelper
 * log lines from ShadowLog or private fields by reflection.
 */
package com.norrovex.adbase.loader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.norrovex.ad.helper.ADHelper;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.ADVendorBuilder;
import com.norrovex.adbase.builder.HelperBuilder;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.helper.GNPlatform;
import com.norrovex.adbase.helper.HWPlatform;
import com.norrovex.adbase.helper.HelperManager;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.soldalin.molitt.AdJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ad jobs rest on: waterfall order, the helper key gate, the video log's timing. */
@RunWith(RobolectricTestRunner.class)
public class ADLoaderRulesTest {
    private Application app;
    /**
     * Ordered record of what the callbacks and vendor requests saw. JUnit makes a new instance per
     * test, so it starts empty each test, but tests that assert twice clear it by hand between
     * phases.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each class is expected to declare a static field named instance; setting it to null with
        // a null receiver works only because the field is static. Without this, state from an
        // earlier test's build would leak into the next.
        for (Class<?> c : new Class<?>[]{InitializeManager.class, HelperManager.class, ADLoader.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the SDK with the helper disabled, channel "test", vendor order GDT (app id "1") then
     * CSJ (app id "2"), a 300x90 banner size, a vertical screen and the stratified priority
     * strategy. helperStaysOnWithoutAMatchingKey sets the manifest metadata before calling it.
     */
    private void build() {
        new ADSDKBuilder.Builder().with(app)
                .setHelperBuilder(HelperBuilder.create(false, "ecytt", "android_ecytt").enableHelper(false))
                .setApkChannel("test")
                .setADVendorsOrder(new IVendor[]{
                        ADVendorBuilder.builder().setAppId("1").setAdVendorType(ADVendorType.GDT).setBannerWH(300, 90).build(),
                        ADVendorBuilder.builder().setAppId("2").setAdVendorType(ADVendorType.CSJ).setBannerWH(300, 90).build()})
                .isScreenVertical(true)
                .setADStrategy(ADStrategy.STRATIFIED_PRIORITY)
                .build();
    }

    @Test
    public void waterfallTakesNextIdOnErrorAndReportsOnlyTheLast() {
        build();
        // With GDT's id empty and CSJ's id "22", the GDT attempt only logs showadfail, then CSJ
        // logs showadsuc and onSuccess reports CSJ. The callback's onError is never called for the
        // first failure, so the caller sees a single answer.
        banner("{'bannerIds':[{'adType':'gdt','adId':''},{'adType':'csj','adId':'22'}]}");
        assertEquals("showadfail gdt,showadsuc csj,success CSJ", String.join(",", events));

        events.clear();
        // With both ids empty, each vendor logs its own showadfail in config order, and onError is
        // called once, after the last id fails.
        banner("{'bannerIds':[{'adType':'gdt','adId':''},{'adType':'csj','adId':''}]}");
        assertEquals("showadfail gdt,showadfail csj,error", String.join(",", events));
    }

    @Test
    public void helperStaysOnWithoutAMatchingKey() throws Exception {
        // a well-formed private key that is not the pair of the SDK's public key
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit RSA key pair; its private half is encoded (PKCS#8 for an RSA private
        // key) and then Base64 without line wraps so it fits in a single metadata string.
        generator.initialize(1024);
        Bundle meta = new Bundle();
        meta.putString("com.norrovex.ad.sdk.SecretKey",
                Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP));
        // Edits the installed package info in place, so later metadata reads through the package
        // manager return this bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        build();
        Field f = HelperManager.class.getDeclaredField("mLogHelper");
        f.setAccessible(true);
        // mLogHelper is private, so it is read by reflection from the HelperManager singleton that
        // build() created.
        Object helper = f.get(HelperManager.getInstance());
        assertTrue(helper instanceof ADHelper);
        Field extra = ADHelper.class.getDeclaredField("extraData");
        extra.setAccessible(true);
        HashMap<?, ?> data = (HashMap<?, ?>) extra.get(helper);
        // The channel value "test" is the one passed to setApkChannel in build(), and
        // enable_submit_task reads "0".
        assertEquals("test", data.get("channel"));
        assertEquals("0", data.get("enable_submit_task"));
    }

    @Test
    public void videoLogLineCarriesCostTime() {
        build();
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson(
                "{'videoIds':[{'adType':'csj','adId':'33'}]}", ADStratifiedModel.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A single CSJ video id with a total timeout of 5; only the video callback's
        // onSuccess(true) should reach events, since that callback's printLog records nothing.
        ADLoader.getInstance().loadAD(AdParamsBuilder.createAdType(activity, ADType.REWARD_VIDEO).setTotalTimeout(5),
                callback(ADType.REWARD_VIDEO));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[reward true]", events.toString());
        boolean costLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADHelper")) {
            // Any ADHelper line that starts with showadsuc and carries c_time-0 and t_time-5
            // counts; t_time matches the total timeout set above. The |= keeps the flag set once a
            // single line matches.
            costLogged |= item.msg.startsWith("showadsuc ") && item.msg.contains(" c_time-0 t_time-5 ");
        }
        assertTrue(costLogged);
    }

    /**
     * Applies the given config, makes a fresh activity and container, and loads a banner whose
     * callback records errors, successes with their vendor, and each log entry as its key value
     * plus vendor. The main looper is idled last so that posted work has run before the caller
     * asserts.
     */
    private void banner(String config) {
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson(config, ADStratifiedModel.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ADLoader.getInstance().loadAD(AdParamsBuilder.createAdType(activity, ADType.BANNER).setContainer(container),
                new ADBannerCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        events.add("error");
                    }

                    @Override
                    public void onSuccess(ADEntry adEntry, int width, int height) {
                        events.add("success " + adEntry.getVendorType());
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                        events.add(logEntry.getLogKey().getValue() + " " + logEntry.getVendorType());
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renderWithoutPreloadLoadsInTheRequestedMode() {
        build();
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson("{'dialogIds':[{'adType':'gdt','adId':'5'}],"
                + "'videoIds':[{'adType':'gdt','adId':'3'}],'offerWallsIds':[{'adType':'gdt','adId':'7'}]}", ADStratifiedModel.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The config gives each of the three render types a GDT id, and none of them was preloaded
        // first.
        for (ADType type : new ADType[]{ADType.RENDER_DIALOG, ADType.RENDER_REWARD_VIDEO, ADType.RENDER_OFFERWALL_BANNER}) {
            // a plain load picks its id at once, an async one only once the strategy's answer is posted
            AdParamsBuilder plain = AdParamsBuilder.createAdType(activity, type).setContainer(new FrameLayout(activity));
            // A plain loadAD stores the chosen vendor entry on the params before returning, so it
            // is checked with no looper idle.
            ADLoader.getInstance().loadAD(plain, callback(type));
            assertNotNull(type.name(), plain.getAdVendorEntry());
            AdParamsBuilder async = AdParamsBuilder.createAdType(activity, type).setContainer(new FrameLayout(activity));
            ADLoader.getInstance().loadADAsync(async, callback(type));
            assertNull(type.name(), async.getAdVendorEntry());
            // loadADAsync leaves the entry unset until AdJobsTest.settle() lets the strategy's
            // answer be delivered; the two asserts around this call pin that timing.
            AdJobsTest.settle();
            assertNotNull(type.name(), async.getAdVendorEntry());
        }
    }

    @Test
    public void vendorNotStartedAnswersError() {
        build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // KUAI_SHOU is not among the vendors build() registers. The error lands in events before
        // loadVendorAD returns, since nothing idles the looper before the assertion.
        InitializeManager.getInstance().getADVendorLoaderImpl().loadVendorAD(
                AdParamsBuilder.createAdType(activity, ADType.BANNER).setContainer(new FrameLayout(activity)),
                ADVendorType.KUAI_SHOU, "1", callback(ADType.BANNER));
        assertEquals("[error]", events.toString());
    }

    @Test
    public void loadersTakeNullCallbackAndStartAgainFromFirstId() {
        build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADVendorLoaderImpl vendors = InitializeManager.getInstance().getADVendorLoaderImpl();
        // no ids configured: each loader answers no one and goes on
        new ADOfferWallLoader(AdParamsBuilder.createAdType(activity, ADType.OFFERWALL_BANNER)).loadOfferWallAD(vendors, false, null);
        new ADSplashLoader(AdParamsBuilder.createAdType(activity, ADType.SPLASH)).loadSplashAD(vendors, false, null);
        new ADVideoLoader(AdParamsBuilder.createAdType(activity, ADType.REWARD_VIDEO)).loadVideoAD(vendors, false, null);
        ADPreloadDialogLoader dialog = new ADPreloadDialogLoader(AdParamsBuilder.createAdType(activity, ADType.PRELOAD_DIALOG));
        dialog.loadPreloadDialogAD(vendors, false, null);
        dialog.renderDialogAD(vendors, null);
        ADPreloadOfferWallLoader offerWall = new ADPreloadOfferWallLoader(AdParamsBuilder.createAdType(activity, ADType.PRELOAD_OFFERWALL_BANNER));
        offerWall.loadPreloadOfferWallAD(vendors, false, null);
        offerWall.renderOfferWallAD(vendors, null);
        ADPreloadVideoLoader video = new ADPreloadVideoLoader(AdParamsBuilder.createAdType(activity, ADType.PRELOAD_REWARD_VIDEO));
        video.loadPreloadVideoAD(vendors, false, null);
        video.renderVideoAD(vendors, null);

        // with no vendor loader the next request on the same loader starts from the first id again
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson(
                "{'offerWallsIds':[{'adType':'gdt','adId':'71'},{'adType':'csj','adId':'72'}]}", ADStratifiedModel.class));
        ADOfferWallLoader loader = new ADOfferWallLoader(AdParamsBuilder.createAdType(activity, ADType.OFFERWALL_BANNER));
        // A null vendor loader on the first call; the next call on the same loader object still
        // begins with the GDT id 71.
        loader.loadOfferWallAD(null, false, null);
        // counting() shows the ids in the order they were asked for: GDT 71, then CSJ 72, then a
        // single error once both have failed. The cast works because callback() returns an
        // ADBannerCallback for offerwall types.
        loader.loadOfferWallAD(counting(vendors), false, (ADBannerCallback) callback(ADType.OFFERWALL_BANNER));
        assertEquals("[gdt 71, csj 72, error]", events.toString());
    }

    @Test
    public void videoPreloadStartsAgainFromFirstId() {
        build();
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson(
                "{'videoIds':[{'adType':'gdt','adId':'31'},{'adType':'csj','adId':'32'}]}", ADStratifiedModel.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both vendor requests fail here, so each pass runs the whole list and ends in an error.
        ADVendorLoaderImpl vendors = counting(InitializeManager.getInstance().getADVendorLoaderImpl());
        ADPreloadVideoLoader loader = new ADPreloadVideoLoader(AdParamsBuilder.createAdType(activity, ADType.PRELOAD_REWARD_VIDEO));
        loader.loadPreloadVideoAD(vendors, false, (ADVideoCallback) callback(ADType.PRELOAD_REWARD_VIDEO));
        assertEquals("[gdt 31, csj 32, error]", events.toString());
        events.clear();
        // The second call on the same preload loader repeats the same sequence, so its position in
        // the id list is reset after the first pass runs out.
        loader.loadPreloadVideoAD(vendors, false, (ADVideoCallback) callback(ADType.PRELOAD_REWARD_VIDEO));
        assertEquals("[gdt 31, csj 32, error]", events.toString());
    }

    @Test
    public void platformsLogWithoutAdParams() {
        build();
        // Clears earlier log lines so that only the two lines printed below pass the filter.
        ShadowLog.clear();
        new GNPlatform(null).printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, "gdt").setPosId("1"));
        new HWPlatform(null).printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, "csj").setPosId("2"));
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADHelper")) {
            if (item.msg.startsWith("showadsuc ")) logs.add(item.msg);
        }
        assertEquals(2, logs.size());
        // With no ad params given to the platform, the line still carries pid as the vendor name,
        // adtype-defalut and adid as the position id from the entry.
        assertTrue(logs.get(0).contains(" pid-gdt adtype-defalut adid-1 "));
        assertTrue(logs.get(1).contains(" pid-csj adtype-defalut adid-2 "));
    }

    /** Records each answer in events. */
    private BaseADCallback callback(ADType type) {
        // Every video type, plain, render or preload, gets a video callback, which the casts in
        // the preload and render tests rely on; every other type gets a banner callback. Neither
        // records log entries, unlike banner().
        if (type == ADType.REWARD_VIDEO || type == ADType.RENDER_REWARD_VIDEO || type == ADType.PRELOAD_REWARD_VIDEO) {
            return new ADVideoCallback() {
                @Override
                public void onError(int code, String msg) {
                    events.add("error");
                }

                @Override
                public void onSuccess(boolean isReward) {
                    events.add("reward " + isReward);
                }

                @Override
                public boolean abortAD(AdParamsBuilder params) {
                    // Returns false for any params.
                    return false;
                }

                @Override
                public void printLog(LogEntry logEntry) {
                }
            };
        }
        return new ADBannerCallback() {
            @Override
            public void onError(int code, String msg) {
                events.add("error");
            }

            @Override
            public void onSuccess(ADEntry adEntry, int width, int height) {
                events.add("success " + adEntry.getVendorType());
            }

            @Override
            public void printLog(LogEntry logEntry) {
            }
        };
    }

    /** Passes each vendor request on to vendors after noting it in events. */
    private ADVendorLoaderImpl counting(final ADVendorLoaderImpl vendors) {
        // An anonymous subclass that overrides only loadVendorAD. It adds "vendor id" to events,
        // with the vendor written the way getVendor() returns it, such as "gdt", and then
        // delegates the same call.
        return new ADVendorLoaderImpl() {
            @Override
            public <C extends BaseADCallback> void loadVendorAD(AdParamsBuilder params, ADVendorType vendorType, String id, C callback) {
                events.add(vendorType.getVendor() + " " + id);
                vendors.loadVendorAD(params, vendorType, id, callback);
            }
        };
    }
}
