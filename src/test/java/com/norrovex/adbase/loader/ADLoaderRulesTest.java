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
import com.norrovex.adbase.helper.HelperManager;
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
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ad jobs rest on: waterfall order, the helper key gate, the video log's timing. */
@RunWith(RobolectricTestRunner.class)
public class ADLoaderRulesTest {
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{InitializeManager.class, HelperManager.class, ADLoader.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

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
        banner("{'bannerIds':[{'adType':'gdt','adId':''},{'adType':'csj','adId':'22'}]}");
        assertEquals("showadfail gdt,showadsuc csj,success CSJ", String.join(",", events));

        events.clear();
        banner("{'bannerIds':[{'adType':'gdt','adId':''},{'adType':'csj','adId':''}]}");
        assertEquals("showadfail gdt,showadfail csj,error", String.join(",", events));
    }

    @Test
    public void helperStaysOnWithoutAMatchingKey() throws Exception {
        // a well-formed private key that is not the pair of the SDK's public key
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        Bundle meta = new Bundle();
        meta.putString("com.norrovex.ad.sdk.SecretKey",
                Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        build();
        Field f = HelperManager.class.getDeclaredField("mLogHelper");
        f.setAccessible(true);
        Object helper = f.get(HelperManager.getInstance());
        assertTrue(helper instanceof ADHelper);
        Field extra = ADHelper.class.getDeclaredField("extraData");
        extra.setAccessible(true);
        HashMap<?, ?> data = (HashMap<?, ?>) extra.get(helper);
        assertEquals("test", data.get("channel"));
        assertEquals("0", data.get("enable_submit_task"));
    }

    @Test
    public void videoLogLineCarriesCostTime() {
        build();
        ADLoader.getInstance().setStratifiedStrategy(app, new Gson().fromJson(
                "{'videoIds':[{'adType':'csj','adId':'33'}]}", ADStratifiedModel.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADLoader.getInstance().loadAD(AdParamsBuilder.createAdType(activity, ADType.REWARD_VIDEO).setTotalTimeout(5),
                new ADVideoCallback() {
                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void onSuccess(boolean isReward) {
                        events.add("reward " + isReward);
                    }

                    @Override
                    public boolean abortAD(AdParamsBuilder params) {
                        return false;
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[reward true]", events.toString());
        boolean costLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADHelper")) {
            costLogged |= item.msg.startsWith("showadsuc ") && item.msg.contains(" c_time-0 t_time-5 ");
        }
        assertTrue(costLogged);
    }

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
}
