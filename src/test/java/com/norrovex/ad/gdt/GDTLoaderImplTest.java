package com.norrovex.ad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrovex.ad.OneVendorAD;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDTLoaderImplTest {
    private OneVendorAD ad;

    @Before
    public void setUp() {
        ADStratifiedModel config = OneVendorAD.config(ADVendorType.GDT, "0");
        config.showGdtDialogCloseBtn = 1;
        ad = new OneVendorAD(ADVendorType.GDT, false, config);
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
    public void withoutGroMoreBuildTheDialogHasNoCloseButtonFrame() {
        ad.load(ADType.DIALOG_BANNER);
        assertTrue(ad.result.startsWith("shown"));
        assertTrue(ad.container.getChildAt(0) instanceof NativeExpressADView);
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
    public void rewardVideoClosesRewarded() {
        ad.load(ADType.REWARD_VIDEO);
        assertEquals("reward true", ad.result);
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
    public void typeNotServedAnswersNotSupport() {
        ad.load(ADType.OFFERWALL_BANNER);
        assertEquals("error -4", ad.result);
    }
}
