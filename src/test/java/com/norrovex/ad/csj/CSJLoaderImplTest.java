package com.norrovex.ad.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norrovex.ad.OneVendorAD;
import com.norrovex.ad.OneVendorADTest;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSJLoaderImplTest extends OneVendorADTest.ShowsInsertScreenAndPop {
    @Override
    protected OneVendorAD start() {
        return new OneVendorAD(ADVendorType.CSJ, false, OneVendorAD.config(ADVendorType.CSJ, "0"));
    }

    @Test
    public void bannerAndDialogAreShownAtTheVendorSizes() {
        ad.load(ADType.BANNER);
        assertEquals("shown 320x85", ad.result);
        assertEquals(ADVendorType.CSJ, ad.entry.getVendorType());
        ad.load(ADType.DIALOG_BANNER);
        assertEquals("shown 300x200", ad.result);
        assertEquals(1, ad.container.getChildCount());
    }

    @Test
    public void renderDialogShowsThePreloadedAd() {
        ad.load(ADType.PRELOAD_DIALOG);
        assertNull(ad.result);
        AdParamsBuilder render = ad.load(ADType.RENDER_DIALOG);
        assertEquals("shown 300x200", ad.result);
        // a render without a preload would have been turned into a dialog banner load
        assertEquals(ADType.RENDER_DIALOG, render.getAdType());
    }

    @Test
    public void typeNotServedAnswersNotSupport() {
        ad.load(ADType.PRELOAD_REWARD_VIDEO);
        assertEquals("error -4", ad.result);
    }
}
