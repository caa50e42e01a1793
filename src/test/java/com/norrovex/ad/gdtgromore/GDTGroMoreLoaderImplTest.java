package com.norrovex.ad.gdtgromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.norrovex.ad.OneVendorAD;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDTGroMoreLoaderImplTest {
    private OneVendorAD ad;

    @Before
    public void setUp() {
        ADStratifiedModel config = OneVendorAD.config(ADVendorType.GDT, "1");
        config.showGdtDialogCloseBtn = 1;
        config.openSplashDialog = 1;
        ad = new OneVendorAD(ADVendorType.GDT, true, config);
    }

    @Test
    public void splashEndsAfterItWasShownInTheContainer() {
        ad.load(ADType.SPLASH);
        assertEquals("shown", ad.result);
        assertEquals(1, ad.container.getChildCount());
    }

    @Test
    public void bannerIsShownInTheContainer() {
        ad.load(ADType.BANNER);
        assertTrue(ad.result.startsWith("shown"));
        assertEquals(ad.entry.getAdView(), ad.container.getChildAt(0));
    }

    @Test
    public void dialogIsShownInACloseButtonFrameThatEmptiesTheContainer() {
        ad.load(ADType.DIALOG_BANNER);
        assertTrue(ad.result.startsWith("shown"));
        RelativeLayout frame = (RelativeLayout) ad.container.getChildAt(0);
        assertEquals(ad.entry.getAdView(), ((RelativeLayout) frame.findViewById(R.id.rlContent)).getChildAt(0));
        frame.findViewById(R.id.closeBtn).performClick();
        assertEquals(0, ad.container.getChildCount());
    }

    @Test
    public void renderDialogShowsThePreloadedAd() {
        ad.load(ADType.PRELOAD_DIALOG);
        assertNull(ad.result);
        AdParamsBuilder render = ad.load(ADType.RENDER_DIALOG);
        assertTrue(ad.result.startsWith("shown"));
        assertEquals(ADType.RENDER_DIALOG, render.getAdType());
    }

    @Test
    public void templateRewardVideoClosesRewarded() {
        ad.load(ADType.REWARD_VIDEO);
        assertEquals("reward true", ad.result);
    }

    @Test
    public void renderRewardVideoShowsThePreloadedVideo() {
        ad.load(ADType.PRELOAD_REWARD_VIDEO);
        assertEquals("reward false", ad.result);
        AdParamsBuilder render = ad.load(ADType.RENDER_REWARD_VIDEO);
        assertEquals("reward true", ad.result);
        assertEquals(ADType.RENDER_REWARD_VIDEO, render.getAdType());
    }

    @Test
    public void insertScreenAndPopAreShown() {
        ad.load(ADType.INSERT_SCREEN);
        assertEquals("shown", ad.result);
        ad.result = null;
        ad.load(ADType.INSERT_POP);
        assertEquals("shown", ad.result);
    }

    @Test
    public void insertScreenWithoutActivityAnswersParamsNull() {
        ADLoader.getInstance().loadAD(AdParamsBuilder.createAdType((Activity) null, ADType.INSERT_SCREEN), ad);
        assertEquals("error -1", ad.result);
    }
}
