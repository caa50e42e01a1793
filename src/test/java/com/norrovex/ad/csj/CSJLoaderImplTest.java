/*
 * Runs the shared single-vendor cases against CSJ without the GroMore build and with style 0, then
 * adds CSJ's own cases. Some cases go through ADLoader via OneVendorAD. Others call the vendor
 * loader directly through InitializeManager, skipping ADLoader, and use reflection on private SDK
 * and loader fields to fire listener callbacks by hand. The dialog cases check that a preload
 * keeps one ad for a render, and that a failed render drops it so the next render loads a new one.
 */
package com.norrovex.ad.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norrovex.ad.OneVendorAD;
import com.norrovex.ad.OneVendorADTest;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.loader.ADVendorLoaderImpl;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CSJLoaderImplTest extends OneVendorADTest.ShowsInsertScreenAndPop {
    @Override
    protected OneVendorAD start() {
        // Style 0 is the non-template style, given that config treats "1" as template.
        return new OneVendorAD(ADVendorType.CSJ, false, OneVendorAD.config(ADVendorType.CSJ, "0"));
    }

    @Test
    public void bannerAndDialogAreShownAtTheVendorSizes() {
        // The banner is answered at the vendor's banner size; the dialog banner below is answered
        // at its dialog size.
        ad.load(ADType.BANNER);
        assertEquals("shown 320x85", ad.result);
        assertEquals(ADVendorType.CSJ, ad.entry.getVendorType());
        ad.load(ADType.DIALOG_BANNER);
        assertEquals("shown 300x200", ad.result);
        // After both loads the container holds a single ad view.
        assertEquals(1, ad.container.getChildCount());
    }

    @Test
    public void renderDialogShowsThePreloadedAd() {
        ad.load(ADType.PRELOAD_DIALOG);
        // A preload only caches the ad, so no answer arrives yet.
        assertNull(ad.result);
        AdParamsBuilder render = ad.load(ADType.RENDER_DIALOG);
        assertEquals("shown 300x200", ad.result);
        // a render without a preload would have been turned into a dialog banner load
        assertEquals(ADType.RENDER_DIALOG, render.getAdType());
    }

    @Test
    public void typeNotServedAnswersNotSupport() {
        ad.load(ADType.PRELOAD_REWARD_VIDEO);
        // CSJ answers -4, the not-supported code this case names.
        assertEquals("error -4", ad.result);
    }

    @Test
    public void rewardVideoSkippedThenClosedAnswersOnce() throws Exception {
        // Collects every answer, so a second answer after the skip would show up as an extra
        // entry.
        List<String> results = new ArrayList<>();
        ADVideoCallback callback = new ADVideoCallback() {
            @Override
            public void onError(int code, String msg) {
                results.add("error " + code);
            }

            @Override
            public void onSuccess(boolean isReward) {
                results.add("reward " + isReward);
            }

            @Override
            public boolean abortAD(AdParamsBuilder params) {
                return false;
            }

            @Override
            public void printLog(LogEntry logEntry) {
            }
        };
        // the SDK answers off the activity's UI thread, so the show waits in the UI thread's queue
        Field uiThread = Activity.class.getDeclaredField("mUiThread");
        uiThread.setAccessible(true);
        // Activity.runOnUiThread runs the action at once only on mUiThread; with another thread
        // stored there, the show is posted to the main looper instead.
        uiThread.set(ad.activity, new Thread());
        // Clears pending main-thread work first, so the single task run below belongs to this
        // load.
        shadowOf(Looper.getMainLooper()).idle();
        InitializeManager.getInstance().getADVendorLoaderImpl()
                .loadVendorAD(AdParamsBuilder.createAdType(ad.activity, ADType.REWARD_VIDEO), ADVendorType.CSJ, "1001", callback);
        // Runs exactly one queued task and leaves later posts queued, so the listener can be
        // driven by hand.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the video is cached; once shown, the user skips it and the SDK then closes it
        TTRewardVideoAd video = field(loader(), "mTTRewardVideoAd");
        TTRewardVideoAd.RewardAdInteractionListener listener = field(video, "mListener");
        listener.onAdShow();
        listener.onSkippedVideo();
        listener.onAdClose();
        // A skip followed by a close yields exactly one answer, with no reward.
        assertEquals(Collections.singletonList("reward false"), results);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPreloadedDialogThatFailedToRenderIsNotRenderedAgain() throws Exception {
        loadVendor(ADType.PRELOAD_DIALOG);
        shadowOf(Looper.getMainLooper()).idle();
        // The preload's entry holds the list of express ads the SDK returned; the first is kept to
        // compare against the later render.
        TTNativeExpressAd preloaded = ((List<TTNativeExpressAd>) ad.entry.getAdView()).get(0);
        loadVendor(ADType.RENDER_DIALOG);
        // the SDK answers this render with a failure instead of the stand-in's success
        ((Handler) field(null, TTAdNative.class, "MAIN")).removeCallbacksAndMessages(null);
        // The render failure is reported through the listener set on the preloaded ad.
        TTNativeExpressAd.ExpressAdInteractionListener listener = field(preloaded, "mListener");
        listener.onRenderFail(null, "render failed", 1);
        // The render's failure code, 1, comes back as the error code.
        assertEquals("error 1", ad.result);

        // The next render must not reuse the ad that failed; it loads and shows a different one.
        loadVendor(ADType.RENDER_DIALOG);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shown 300x200", ad.result);
        assertNotSame(preloaded, ad.entry.getAdView());
    }

    /** Asks the CSJ loader itself, past ADLoader, which renders a dialog only once per preload. */
    private void loadVendor(ADType type) {
        AdParamsBuilder params = AdParamsBuilder.createAdType(ad.activity, type).setContainer(ad.container);
        InitializeManager.getInstance().getADVendorLoaderImpl().loadVendorAD(params, ADVendorType.CSJ, "1001", ad);
    }

    private static Object loader() throws ReflectiveOperationException {
        // The vendor loaders live in a private map on ADVendorLoaderImpl, keyed by vendor type.
        Map<?, ?> loaders = field(InitializeManager.getInstance().getADVendorLoaderImpl(), ADVendorLoaderImpl.class, "adMap");
        return loaders.get(ADVendorType.CSJ);
    }

    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // Looks only at fields declared on the owner's runtime class, so a field declared on a
        // superclass is not found.
        return field(owner, owner.getClass(), name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
